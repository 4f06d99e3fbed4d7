/*
 * A ViewEvent whose only data is a non-null URL string.
 */
package com.rallato.clientapp.home.follow.mvi

class UrlEvent(val url:String) : ViewEvent
