/*
 * Sealed root of the states the ViewModel publishes through its StateFlow.
 */
package com.rallato.clientapp.bind.compare.viewmodel

sealed interface ViewState
