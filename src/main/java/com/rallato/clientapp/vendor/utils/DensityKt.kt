@file:JvmName("DensityKt")

package com.rallato.clientapp.vendor.utils

import android.content.Context

/** dp to pixels on this screen, unrounded (the chat bubbles draw with it). */
fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
