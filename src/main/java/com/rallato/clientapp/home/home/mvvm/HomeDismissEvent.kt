/*
 * A HomeEvent with no data; as a plain class, its instances compare by identity.
 */
package com.rallato.clientapp.home.home.mvvm

class HomeDismissEvent : HomeEvent
