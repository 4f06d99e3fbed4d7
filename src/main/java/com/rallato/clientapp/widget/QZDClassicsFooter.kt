package com.rallato.clientapp.widget

import android.content.Context
import ap.f
import com.scwang.smart.refresh.footer.ClassicsFooter

/**
 * 上拉加载-内容
 */
class QZDClassicsFooter(context: Context) : ClassicsFooter(context) {
    /**
     * Success returns 1 in place of the value from super, while failure keeps the inherited n.
     */
    override fun f(layout: f, success: Boolean): Int {
        super.f(layout, success)
        return if (success) {
            1
        } else {
            n
        }
    }
}
