/*
 * A ViewEvent that carries error text, which may be null.
 */
package com.rallato.clientapp.home.follow.mvi

class ErrorEvent(val error: String?) : ViewEvent
