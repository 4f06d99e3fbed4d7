package com.rallato.clientapp.common

import android.view.View

/** The size a measure spec gives, whatever its mode. */
fun measureSize(measureSpec: Int): Int = View.MeasureSpec.getSize(measureSpec)
