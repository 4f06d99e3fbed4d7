/*
 * Inset-aware LinearLayout: both constructors pass the new view to TopInsetHolder.applyTopInset,
 * and each setPadding call is applied unchanged and then logs its top value.
 */
package com.rallato.clientapp.widget.paddingview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.rallato.clientapp.common.common.TopInsetHolder
import app.util4.LogUtils

class PaddingLinearLayout : LinearLayout{
    constructor(context: Context?) : super(context){
        TopInsetHolder.applyTopInset(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        TopInsetHolder.applyTopInset(this)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // Logs after the super call, so the padding is already in place when the entry is written.
        LogUtils.log("PaddingLinearLayout","setPadding --> top:%s",top)
    }
}
