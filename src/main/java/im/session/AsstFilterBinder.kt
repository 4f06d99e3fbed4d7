/*
 * Binds the assistant filter header. The left title shows the order-assistant unread total and the
 * right title shows the company-assistant total. Both filter callbacks tag their layout with a
 * session type, set its icon and return true.
 */
package im.session

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.session.filter.SessionFilterBinder
import bean.SessionType
import com.rallato.clientapp.im.R
import com.rallato.clientapp.qim.api.session.bean.QSessionMsgUnread

/**
 * 助手过滤器绑定
 */
class AsstFilterBinder : SessionFilterBinder {

    override fun updateTitle(leftView: TextView?, rightView: TextView?) {
        super.updateTitle(leftView, rightView)
        // Totals are read from QSessionMsgUnread on every updateTitle call.
        setUnreadBadge(leftView, QSessionMsgUnread.getUnreadOrderAsstNumTotal())
        setUnreadBadge(rightView, QSessionMsgUnread.getUnreadCompanyAsstNumTotal())
    }

    override fun isFilterVisible(
        filterLayout: View,
        titleTv: TextView?,
        titleTipTv: TextView?,
        imageView: ImageView?
    ): Boolean {
        // The layout tag is set to OrderAsst here and to CompanyAsst in isFilterSelected.
        filterLayout.tag = SessionType.OrderAsst
        imageView?.setImageResource(R.mipmap.im_order_asst_list)
        return true
    }

    override fun isFilterSelected(
        filterLayout: View,
        titleTv: TextView?,
        titleTipTv: TextView?,
        imageView: ImageView?
    ): Boolean {
        filterLayout.tag = SessionType.CompanyAsst
        imageView?.setImageResource(R.mipmap.im_company_asst_list)
        return true
    }

    override fun setUnreadBadge(view: TextView?, unreadNum: Int) {
        super.setUnreadBadge(view, unreadNum)
    }
}
