/*
 * A ViewEvent that carries a non-null list of follow filter entries.
 */
package com.rallato.clientapp.home.follow.mvi

import app.follow.content.FollowFilterUIBean

class ListLoadedEvent(val items: List<FollowFilterUIBean>) : ViewEvent
