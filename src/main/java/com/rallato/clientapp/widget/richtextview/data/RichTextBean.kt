/*
 * One text segment with its colour, size multiplier and style code.
 */
package com.rallato.clientapp.widget.richtextview.data

data class RichTextBean(
    var text: String? = null,
    var textColor: String = "#FFFFFF",//默认White
    var textSizeTimes: Float = 1f,//默认1位原始大小
    var textStyle: Int = 0//默认0无样式，1加粗，2斜体，3加粗+斜体
)
