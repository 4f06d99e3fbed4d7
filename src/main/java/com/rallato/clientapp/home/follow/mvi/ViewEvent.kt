/*
 * A marker type with no members that every event class in this package implements.
 */
package com.rallato.clientapp.home.follow.mvi

interface ViewEvent
