/*
 * A HomeEvent without payload; as a plain class, it compares by reference only.
 */
package com.rallato.clientapp.home.home.mvvm

class HomeRefreshEvent : HomeEvent
