/*
 * A singleton ViewEvent with no data, emitted when the reminder count is above zero.
 */
package com.rallato.clientapp.home.follow.mvi

object ReminderBadgeEvent : ViewEvent
