package com.rallato.clientapp.widget

import android.content.Context
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter

/**
 * 上拉加载-内容
 */
class QZDClassicsFooter(context: Context) : ClassicsFooter(context) {
    /**
     * Success returns 1 in place of the value from super, while failure keeps the inherited finish duration (mFinishDuration).
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        super.onFinish(layout, success)
        return if (success) {
            1
        } else {
            mFinishDuration
        }
    }
}
