/*
 * A ViewEvent that carries a non-null list of follow content items.
 */
package com.rallato.clientapp.home.follow.mvi

import app.follow.content.FollowContentUIBean

class ItemsLoadedEvent(val items: List<FollowContentUIBean>) : ViewEvent
