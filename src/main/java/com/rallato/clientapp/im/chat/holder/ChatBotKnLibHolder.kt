/*
 * Renders a chat-bot knowledge-library message as a speech bubble with text and an optional link
 * card, and adds text selection with a context menu. initView inflates the bubble into msgLayout
 * once. When the view model supplies an intercept delegate, it also builds a SelectableTextHelper.
 * initListener then hooks the bubble click and the selection callback. Each selection change runs
 * showMenu, which gathers copy, copy-all and delete entries (delete comes through collectMenuList)
 * and posts them to ImViewModel's menu live data. updateWithPayloads refills the text and link
 * card on every bind.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import app.event.ChatMessageListener
import app.event.ViewMessage
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.util4.copyToClipboard
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.ChatBotMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.im.selectabletext.SelectableTextHelper
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus
import com.rallato.clientapp.vendor.utils.dp2px
import com.rallato.clientapp.vendor.utils.setVisible

class ChatBotKnLibHolder(parent: ViewGroup, @LayoutRes layoutId: Int, private val isSelfSend: Boolean) : CvsMsgBaseHolder<ChatBotMsgBean>(parent, layoutId) {
    lateinit var chatBotLibView: View
    lateinit var contentTv: TextView
    lateinit var spaceLine: View

    lateinit var link_layout: View
    lateinit var linkIv: ImageView
    lateinit var tv_link_title: TextView
    lateinit var tv_link_sub_title: TextView
    /**
     * Stays null when ImViewModel has no intercept delegate. In that case no selection listener is
     * attached, so showMenu never runs, and copying falls back to the message's plain content.
     */
    private var selectableTextHelper: SelectableTextHelper? = null
    private fun deleteMessage(
        bean: ChatBotMsgBean,
        callBack: (() -> Unit)?,
        context: Context,
        handler: ChatMessageListener
    ) {
        // The delete entry passes the bean to the handler's onMessageSent and then runs the
        // optional callback. When the menu comes from showMenu, that callback clears the text
        // selection.
        handler.onMessageSent(bean)
        callBack?.invoke()
    }

    private fun showMenu(holder: ChatBotKnLibHolder, show: Boolean, allSelected: Boolean) {
        // 显示菜单
        val menuList = mutableListOf<MenuBean>()
        // When show is false the list stays empty and the post below still goes out with show
        // false. For example, a partial selection on a sent message yields copy and copy-all,
        // while a full selection yields copy and delete.
        if (show) {
            holder.mData?.let { bean ->
                menuList.add(
                    MenuBean(R.string.im_msg_copy) { context, _ ->
                        bean.copyText(holder, context)
                    }
                )
            }

            if (!allSelected && holder.mData != null) {
                menuList.add(
                    MenuBean(R.string.im_msg_copy_all) { _, _ ->
                        selectAll(holder)
                    }
                )
            }
            // Delete is appended only for a full selection on a message that is not sending. Its
            // callback clears the selection after the handler runs.
            holder.collectMenuList(menuList, {
                clearSelection(holder)
            }, allSelected)
        }
        // 展示菜单
        holder.holderViewModel(ImViewModel::class.java).menuListLiveData.value = ViewMessage(menuList, holder.chatBotLibView, holder.mData?.isSelfSend(), show)
    }

    private fun ChatBotMsgBean.copyText(holder: ChatBotKnLibHolder, context: Context) {
        // The helper's full text is used whenever the helper exists. Only without it is the raw
        // plain content copied.
        val selectText = holder.selectableTextHelper?.getAllText() ?: qMsgInfo.plainContent
        context.copyToClipboard(selectText, false)
        holder.selectableTextHelper?.clearSelection()
    }

    private fun selectAll(holder: ChatBotKnLibHolder) {
        holder.selectableTextHelper?.selectAll()
    }

    private fun clearSelection(holder: ChatBotKnLibHolder) {
        holder.selectableTextHelper?.clearSelection()
    }

    private fun onLinkClick(holder: ChatBotKnLibHolder, view: View) {

        // Nothing happens unless the bound message has a link with a URL. The URL is routed
        // through the scheme parser with this holder's contexts. The listener sits on the whole
        // bubble, not just the link card.
        holder.mData?.chatBotContent()?.link?.url?.let { url ->
            QZDRouterSchemeParser.match2(
                holder.mContext,
                url,
                QZDRouterSchemeParser.OperatingExt(holder.mQZDContext)
            )
        }

    }

    override fun updateWithPayloads(data: ChatBotMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        val kb = data.chatBotContent()
        // The separator and the link card share one flag, so they appear or disappear together.
        spaceLine.setVisible(kb.isShowLinkView)
        link_layout.setVisible(kb.isShowLinkView)
        contentTv.text = kb.content
        if (kb.isShowLinkView) {
            kb.link?.let {
                // Icon and subtitle hide individually when their strings are empty. The image load
                // is skipped for an empty icon, so a blank URL is never loaded.
                linkIv.setVisible(it.icon.isNotEmpty())
                tv_link_sub_title.setVisible(it.subTitle.isNotEmpty())
                tv_link_title.text = it.title
                tv_link_sub_title.text = it.subTitle
                if(it.icon.isNotEmpty()){
                    ImageLoader.loadImageWithCorner(mContext,it.icon,linkIv)
                }
            }
        }
    }

    override fun collectMenuList(
        menuBeans: MutableList<MenuBean>,
        callBack: (() -> Unit)?,
        isTextAllSeletcted: Boolean
    ) {
        val bean = mData
        // Delete is offered only for a bound message that is not still sending, and only when the
        // whole text is selected. Otherwise the list is left unchanged.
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
        // Relies on initView having run first. chatBotLibView is lateinit, and the select listener
        // is attached only if the helper was built there.
        chatBotLibView.setOnClickListener { onLinkClick(this, it) }
        selectableTextHelper?.setSelectListener { show, allSelected -> showMenu(this, show, allSelected) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(rootView: View) {
        super.initView(rootView)

        // The bubble is inflated and attached only into an empty msgLayout, so it is added once.
        rootView.findViewById<RelativeLayout>(R.id.msgLayout).let { rl ->
            if (rl.childCount == 0) {
                // 1.创建chatBotLibView, 加入到rl
                chatBotLibView =
                    LayoutInflater.from(rootView.context).inflate(R.layout.im_chat_bot_lib_msg, rl, false)
                contentTv = chatBotLibView.findViewById(R.id.tv_content)
                spaceLine = chatBotLibView.findViewById(R.id.space_line)
                linkIv = chatBotLibView.findViewById(R.id.iv_link)
                tv_link_title = chatBotLibView.findViewById(R.id.tv_link_title)
                tv_link_sub_title = chatBotLibView.findViewById(R.id.tv_link_sub_title)
                link_layout = chatBotLibView.findViewById(R.id.link_layout)
                // Self-sent bubbles use a fixed color value and others use white. Arrow size,
                // arrow offset and corner radius are the same for both sides and are converted
                // from dp.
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
                rl.addView(chatBotLibView)
                // The selection helper is created only when the view model exposes an intercept
                // delegate, using fixed highlight and handle colors.
                holderViewModel(ImViewModel::class.java).interceptDelegate?.let { delegate ->
                    selectableTextHelper = SelectableTextHelper.Builder(contentTv, delegate)
                        .setSelectedColor(rootView.resources.getColor(R.color.common_4c3e59cc))
                        .setCursorHandleSize(20.0f)
                        .setCursorHandleColor(rootView.resources.getColor(R.color.common_3e59cc))
                        .build()
                }

            }
        }
    }
}
