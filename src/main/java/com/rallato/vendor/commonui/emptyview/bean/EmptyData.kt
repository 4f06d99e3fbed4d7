/*
 * Holds what one empty-state screen shows (icon, title, subtitle, two button labels with click
 * callbacks) plus an optional top margin.
 */
package com.rallato.vendor.commonui.emptyview.bean

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/**
 * An emptyResId of 0 means no icon; stateMarginTop holds a dimension resource id, not pixels.
 */
class EmptyData(
    @DrawableRes var emptyResId: Int = 0,
    var titleText: String? = null,
    var titleSubText: String? = null,
    var majorBtnText: String? = null,
    var assistBtnText: String? = null,
    @DimenRes var stateMarginTop: Int? = null,
    var majorClickAction: (() -> Unit)? = null,
    var assistClickAction: (() -> Unit)? = null
)
