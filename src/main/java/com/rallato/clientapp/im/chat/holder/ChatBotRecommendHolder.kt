/*
 * Displays a chat-bot recommendation message as a bubble holding a title and a list of recommended
 * items. initView inflates the card into msgLayout once, gives the card layout a bubble background
 * and binds a lazily created adapter to the list. updateWithPayloads then replaces the adapter's
 * items on each bind. collectMenuList adds a delete entry to the menu list its caller passes in.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import app.event.ChatMessageListener
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.ChatBotMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.chat.bean.TipMsgItem
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.vendor.utils.dp2px
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

class ChatBotRecommendHolder(parent: ViewGroup, layoutId: Int, private val isSelfSend: Boolean) : CvsMsgBaseHolder<ChatBotMsgBean>(parent, layoutId) {
    lateinit var chatBotRecommendView: View
    private var titleTv: TextView? = null
    private var cardItemRv: RecyclerView? = null
    private var messageCardLayout: View? = null

    /**
     * The adapter is created on first use, which happens when initView binds it to the list. It
     * reuses the base holder's view holder helper.
     */
    private val adapter by lazy { BaseAdapter<TipMsgItem>(mViewHolderHelper = mViewHolderHelper) }

    private fun deleteMessage(
        bean: ChatBotMsgBean,
        callBack: (() -> Unit)?,
        context: Context,
        handler: ChatMessageListener
    ) {
        // Delete passes the bean to handler.onMessageSent, then runs the caller's callback if one
        // is given.
        handler.onMessageSent(bean)
        callBack?.invoke()
    }

    override fun collectMenuList(
        menuBeans: MutableList<MenuBean>,
        callBack: (() -> Unit)?,
        isTextAllSeletcted: Boolean
    ) {
        val bean = mData
        // Delete is added only for a bound message that is not sending, and only when the caller
        // reports a full selection.
        if(bean !=null && bean.qMsgInfo.msgSendStatusEnum != MessageSendStatus.Sending){
            if(isTextAllSeletcted){
                menuBeans.add(
                    MenuBean(R.string.im_msg_delete) { context, handler ->
                        deleteMessage(bean, callBack, context, handler)
                    }
                )
            }
        }
    }


    override fun initListener(rootView: View) {
        super.initListener(rootView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(rootView: View) {
        super.initView(rootView)

        // Inflating with rl as root attaches the layout at once and returns rl, so no separate
        // addView is needed. It also means chatBotRecommendView holds the container, not the
        // inflated card, though lookups through it still reach the card's children.
        rootView.findViewById<RelativeLayout>(R.id.msgLayout).let { rl ->
            if (rl.childCount == 0) {
                // 1.创建chatBotRecommendView, 加入到rl
                chatBotRecommendView =
                    LayoutInflater.from(rootView.context).inflate(R.layout.im_chat_bot_recommend_msg, rl)
                messageCardLayout = chatBotRecommendView.findViewById(R.id.message_card_layout)
                // The title and the list are looked up from rootView, which already contains the
                // attached card.
                titleTv = rootView.findViewById(R.id.r_card_title_tv)
                cardItemRv = rootView.findViewById(R.id.card_item_rv)
                val baseColor = if (isSelfSend) -0x584a0d else Color.WHITE
                val bubbleShape =
                    BubbleShape(
                        solidColor = baseColor,
                        strokeColor = Color.TRANSPARENT,
                        strokeWidth = dp2px(mContext, 0f),
                        arrowWidth = dp2px(mContext, 5f),
                        arrowHeight = dp2px(mContext, 6f),
                        arrowMarginTop = dp2px(mContext, 12f),
                        cornerRadius = dp2px(mContext, 6f)
                    )
                // Only the card layout gets the bubble background. It uses a fixed color value for
                // self-sent messages and white otherwise, with the same dp-based sizes as the
                // other bot bubbles.
                messageCardLayout?.background =
                    BubbleDrawable.createBubbleDrawable(mContext, bubbleShape.clone(), 1f, isSelfSend)
                cardItemRv?.bindAdapter(adapter)
            }
        }
    }

    override fun updateWithPayloads(data: ChatBotMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        val kb = data.chatBotContent()
        titleTv?.text = kb.content
        // The list is cleared before refilling, so a recycled holder never keeps a previous
        // message's items. With no recommendations the list stays empty.
        adapter.datas.clear()
        // Each recommendation becomes a TipMsgItem holding its title and an empty second value.
        // notifyDataSetChanged then redraws the whole list.
        kb.recommends?.let { details -> adapter.datas.addAll(details.map { TipMsgItem(it.title, "") }) }
        adapter.notifyDataSetChanged()
    }
}
