/*
 * A HomeEvent with no payload; two instances are never equal, since no equals is defined.
 */
package com.rallato.clientapp.home.home.mvvm

class HomeLoginEvent : HomeEvent
