package com.rallato.clientapp.widget.view

import android.graphics.Color

/**
 * How PortraitBitmapFactory draws a text portrait or badge: the bitmap size, the text sizes (one
 * character or more), the colours of the background, the text gradient and its shadow, the corner
 * radius and the padding around a badge's text (all sizes in px).
 */
class PortraitConfigBean {
    var widthSize: Float = 0f
    var heightSize: Float = 0f
    var singleTextSize: Float = 0f
    var moreTextSize: Float = 0f
    var verticalSpace: Float = 0f
    var shadowY: Float = 0f
    var radius: Float = 0f
    var paddingVertical: Float = 0f
    var paddingHorizontal: Float = 0f
    var bgColor: Int = Color.TRANSPARENT
    var textColor: Int = Color.WHITE
    var startColor: Int = Color.WHITE
    var middleColor: Int = Color.WHITE
    var endColor: Int = Color.WHITE
    var shaderColor: Int = Color.TRANSPARENT
}
