/*
 * Shows a chat-bot message of an unsupported kind as a plain text bubble carrying the message's
 * error text. initView inflates the bubble into an empty msgLayout once, finds its text view and
 * applies the side-dependent bubble background. updateWithPayloads then writes data.getErrorMsg()
 * into that view on each bind, so initView must have run first.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.ChatBotMsgBean
import com.rallato.clientapp.vendor.utils.dp2px

class ChatBotNotSuportHolder(parent: ViewGroup, @LayoutRes layoutId: Int, private val isSelfSend: Boolean) : CvsMsgBaseHolder<ChatBotMsgBean>(parent, layoutId) {
    lateinit var chatBotLibView: View
    lateinit var contentTv: TextView

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(rootView: View) {
        super.initView(rootView)
        // Only an empty msgLayout receives the inflated bubble, which keeps repeated calls from
        // adding it twice.
        rootView.findViewById<RelativeLayout>(R.id.msgLayout).let { rl ->
            if (rl.childCount == 0) {
                // 1.创建chatBotLibView, 加入到rl
                chatBotLibView =
                    LayoutInflater.from(rootView.context).inflate(R.layout.im_chat_bot_not_suport_msg, rl, false)
                rl.addView(chatBotLibView)
                contentTv = chatBotLibView.findViewById(R.id.tv_content)
                // The fill is a fixed color value for self-sent messages and white otherwise.
                // Arrow and corner sizes are the same dp-based values used by the other bot
                // bubbles.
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
                chatBotLibView.background =
                    BubbleDrawable.createBubbleDrawable(mContext, bubbleShape.clone(), 1f, isSelfSend)

            }
        }
    }

    override fun updateWithPayloads(data: ChatBotMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        contentTv.text = data.getErrorMsg()
    }
}
