package com.rallato.clientapp.im.conversation.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.util4.ClickGuard
import bean.SessionType
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListAssistantBean
import com.rallato.clientapp.im.conversation.special.CvsSpecialConversationListActivity

/**
 * The assistant row of the message list: the order assistant (left) and the company assistant
 * (right), each with its unread badge; the bean's filter binder decides the entries and their
 * icons, a tap opens the conversations of that assistant kind. Hidden while logged out (the list
 * passes a Boolean payload for the login state).
 */
class CvsListAssistantHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int
) : BaseViewHolder<CvsListAssistantBean>(parent, layoutId) {

    private lateinit var leftLayout: View
    private lateinit var leftIcon: ImageView
    private lateinit var leftTitle: TextView
    private lateinit var leftCount: TextView
    private lateinit var rightLayout: View
    private lateinit var rightIcon: ImageView
    private lateinit var rightTitle: TextView
    private lateinit var rightCount: TextView

    override fun initView(rootView: View) {
        leftLayout = rootView.findViewById(R.id.cvs_asst_left_layout)
        leftIcon = rootView.findViewById(R.id.cvs_asst_left_iv)
        leftTitle = rootView.findViewById(R.id.cvs_asst_left_tv)
        leftCount = rootView.findViewById(R.id.cvs_asst_left_count_tv)
        rightLayout = rootView.findViewById(R.id.cvs_asst_right_layout)
        rightIcon = rootView.findViewById(R.id.cvs_asst_right_iv)
        rightTitle = rootView.findViewById(R.id.cvs_asst_right_tv)
        rightCount = rootView.findViewById(R.id.cvs_asst_right_count_tv)
    }

    override fun initListener(rootView: View) {
        val open = View.OnClickListener { view ->
            if (ClickGuard.isFastClick()) return@OnClickListener
            val type = view.tag as? SessionType ?: return@OnClickListener
            CvsSpecialConversationListActivity.launch(mContext, type)
        }
        leftLayout.setOnClickListener(open)
        rightLayout.setOnClickListener(open)
    }

    override fun update(data: CvsListAssistantBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val loggedIn = payloads.lastOrNull { it is Boolean } as Boolean?
        if (loggedIn != null) {
            rootView().isVisible = loggedIn
        }
        val binder = data.conversationFilterData ?: return
        leftLayout.isVisible = binder.isFilterVisible(leftLayout, leftTitle, leftCount, leftIcon)
        rightLayout.isVisible = binder.isFilterSelected(rightLayout, rightTitle, rightCount, rightIcon)
        binder.updateTitle(leftCount, rightCount)
    }
}
