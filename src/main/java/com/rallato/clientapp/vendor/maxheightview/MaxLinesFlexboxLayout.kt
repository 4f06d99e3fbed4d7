package com.rallato.clientapp.vendor.maxheightview

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexboxLayout

/** The wrapping label row of the favourite and followed policy cards (item_collect_policy, item_fllow_policy). */
class MaxLinesFlexboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs)
