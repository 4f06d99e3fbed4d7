/*
 * A HomeEvent that carries the nullable kcGptSessionUrl string exactly as it was passed in.
 */
package com.rallato.clientapp.home.home.mvvm

class OpenKcGptSessionEvent(val kcGptSessionUrl: String?) : HomeEvent
