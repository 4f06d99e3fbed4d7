package com.rallato.clientapp.home.home.mvvm

/**
 * Event with no data: loading the home sections together failed.
 */
class RefreshFailed : HomeEvent
