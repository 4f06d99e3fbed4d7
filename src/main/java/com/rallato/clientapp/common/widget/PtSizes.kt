package com.rallato.clientapp.common.widget

import app.util4.DensityAdapter
import com.rallato.library.BaseApplication
import kotlin.math.roundToInt

/**
 * Design sizes (pt on the 750-wide design) in px, as CustomView's dpToPx and dpToFloatPx give
 * them, for code that has no view at hand; read with the application's display metrics.
 */
val Int.dpToFloatPx: Float
    get() = DensityAdapter.ptToPx(BaseApplication.instance, toFloat())

/**
 * Rounded to the nearest px.
 */
val Int.dpToPx: Int
    get() = dpToFloatPx.roundToInt()
