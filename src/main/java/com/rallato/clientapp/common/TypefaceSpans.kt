package com.rallato.clientapp.common

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan
import androidx.core.text.inSpans

/** Appends what [builderAction] adds in [typeface] (the span builders' bold/italic, for a font). */
inline fun SpannableStringBuilder.typeface(
    typeface: Typeface,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder = inSpans(TypefaceSpan(typeface), builderAction = builderAction)
