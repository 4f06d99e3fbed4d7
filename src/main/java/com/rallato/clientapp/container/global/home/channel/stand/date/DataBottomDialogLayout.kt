/*
 * Bottom dialog that hosts one DateLayout under a fixed title. The base class works out
 * contentRect while measuring. This class then sizes the date layout exactly to that rectangle and
 * places it at the left edge, starting from the rectangle's top.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import android.content.Context
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogBottomLayout

internal class DataBottomDialogLayout(context: Context): DialogBottomLayout(context) {

    val dateLayout = DateLayout(context)

    init {
        title = "选择日期"
        addView(dateLayout)
    }

    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.layoutContent(changed, l, t, r, b)

        dateLayout.layoutWithDirection(0, contentRect.top)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)

        measureChild(
            dateLayout,
            makeExactSpec(contentRect.width()),
            makeExactSpec(contentRect.height())
        )
    }
}
