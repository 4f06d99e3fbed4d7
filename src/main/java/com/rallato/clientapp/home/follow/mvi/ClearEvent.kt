/*
 * A ViewEvent that carries no data; every emission shares one singleton instance.
 */
package com.rallato.clientapp.home.follow.mvi

object ClearEvent : ViewEvent
