/*
 * A ViewEvent that bundles three lists of filter options, each of which may be null.
 */
package com.rallato.clientapp.home.follow.mvi

import app.follow.content.FollowFilterUIBean

class FilterOptionsEvent(
    val types: List<FollowFilterUIBean>?,
    val levels: List<FollowFilterUIBean>?,
    val times: List<FollowFilterUIBean>?
) : ViewEvent
