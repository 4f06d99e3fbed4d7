/*
 * A singleton ViewEvent with no data, emitted after the read request reports success.
 */
package com.rallato.clientapp.home.follow.mvi

object ReminderSetEvent : ViewEvent
