/*
 * Character span that draws spanned text fake-bold, skipping a null paint.
 */
package com.rallato.clientapp.common

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * 加粗字体设置
 */
class BoldTextSpan : CharacterStyle() {

    override fun updateDrawState(tp: TextPaint?) {
        tp?.isFakeBoldText = true
    }
}
