package app.session.filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.event.totalUnreadCount
import com.rallato.clientapp.im.R
import com.rallato.library.BaseApplication
import os.BadgeUtil

interface SessionFilterBinder {
    /**
     * 更新title的内容
     */
    fun updateTitle(leftView: TextView?, rightView: TextView?) {
        notifyHint()
    }
    /**
     * 此filter是否可见
     */
    fun isFilterVisible(filterLayout: View, titleTv: TextView?, titleTipTv: TextView?, imageView: ImageView?):Boolean

    /**
     * 是否被选中,true为被选中 false为未被选中
     */
    fun isFilterSelected(filterLayout: View, titleTv: TextView?, titleTipTv: TextView?, imageView: ImageView?):Boolean

    // 用未读总数刷新角标
    private fun notifyHint() {
        BadgeUtil.setBadgeCount(BaseApplication.appContext, totalUnreadCount())
    }

    fun setUnreadBadge(countView: TextView?, count: Int) {
        countView?.visibility = if(count > 0) View.VISIBLE else View.GONE
        if (count < 100) {
            countView?.text = "$count"
        } else {
            countView?.text = BaseApplication.appContext.resources.getString(R.string.cvs_max_message_str)
        }
    }
}
