/*
 * Renders a text chat message in a sender-colored speech bubble, with optional search-keyword
 * highlighting, clickable web links, text selection and a long-press menu. initView inflates the
 * text view once, styles it by sender side and builds a SelectableTextHelper only when the view
 * model supplies an intercept delegate; initListener hooks that helper's selection callback so it
 * posts a menu to ImViewModel. updateWithPayloads turns the message content into styled text on
 * each bind, and hideTipEdit shows the edit tip based on message age and content.
 */
package com.rallato.clientapp.im.chat.holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.chat.bean.TextMsgBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.im.selectabletext.SelectableTextHelper
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import app.util.DensityUtils.dp2px
import com.rallato.clientapp.vendor.utils.show
import app.event.CustomMsgHelper
import app.event.ViewMessage
import app.event.linkifyWeb
import app.listitem2.holderViewModel
import app.util4.copyToClipboard
import app.util4.StringHelper

class TextMsgHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int,
    private val isSelfSend: Boolean,
    private var isEditText: Boolean
) : CvsMsgBaseHolder<TextMsgBean>(parent, layoutResId) {

    lateinit var textMsg: TextView
    private var isSelectable = true
    /**
     * Stays null unless initView found an intercept delegate on the view model; the listener and
     * the copy and select actions all use safe calls, so they do nothing without it.
     */
    private var selectHelper: SelectableTextHelper? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The listener is registered only if selectHelper already exists when initListener runs.
        // Menu entries are added only when the callback reports isUrl; otherwise an empty list is
        // still posted with the text view as anchor.
        selectHelper?.setSelectListener { isUrl, isPhoneNum ->
            val menuList = ArrayList<MenuBean>()
            if (isUrl) {
                mData?.let {
                    // Copy uses the selected text when there is one and falls back to the
                    // message's whole plain content, then clears the selection.
                    menuList.add(MenuBean(R.string.im_msg_copy) { context, _ ->
                        val content = selectHelper?.getSelectedText()
                            ?: it.qMsgInfo.plainContent
                        context.copyToClipboard(content, false)
                        selectHelper?.clearSelection()
                    })
                }
                // Select-all is offered only when the selection is not a phone number.
                if (!isPhoneNum && mData != null) {
                    menuList.add(MenuBean(R.string.im_msg_copy_all) { _, _ ->
                        selectHelper?.selectAll()
                    })
                }
                // The base menu items are appended with a callback that clears the selection, and
                // isPhoneNum is passed through to them.
                collectMenuList(menuList, { selectHelper?.clearSelection() }, isPhoneNum)
            }
            holderViewModel<ImViewModel>().menuListLiveData.value =
                ViewMessage(menuList, textMsg, mData?.isSelfSend(), isUrl)
        }
        // The edit tip becomes clickable only if it is already visible when listeners are set; a
        // tap posts the bound message to cvsMsgSelectLiveData.
        tipEditText?.let {
            if (it.isVisible) {
                it.setOnClickListener {
                    holderViewModel<ImViewModel>().cvsMsgSelectLiveData.value = mData
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val msgLayout = rootView.findViewById<RelativeLayout>(R.id.msgLayout)
        // The text view is inflated only into an empty msgLayout, and isEditText chooses which of
        // the two message layouts is used.
        if (msgLayout.childCount == 0) {
            textMsg = LayoutInflater.from(rootView.context)
                .inflate(if (isEditText) R.layout.item_text_msg else R.layout.item_text_msg_text, msgLayout)
                .findViewById(R.id.tv_message)
            textMsg.movementMethod = LinkMovementMethod.getInstance()
            textMsg.setTextColor(mContext.resources.getColor(R.color.common_222))
            val bubbleShape = BubbleShape(
                solidColor = if (isSelfSend) 0xFFA7B5F3.toInt() else Color.WHITE,
                strokeColor = 0, strokeWidth = dp2px(mContext, 0f).toFloat(), arrowWidth = dp2px(mContext, 5f).toFloat(),
                arrowHeight = dp2px(mContext, 6f).toFloat(), arrowMarginTop = dp2px(mContext, 12f).toFloat(), cornerRadius = dp2px(mContext, 6f).toFloat()
            )
            textMsg.background = BubbleDrawable.createBubbleStateDrawable(
                mContext, bubbleShape.clone(),
                0f, isSelfSend, false
            )
            val padding = mContext.resources.getDimensionPixelSize(R.dimen.common_16)
            val paddingRight = mContext.resources.getDimensionPixelSize(R.dimen.common_26)
            val paddingLeft = mContext.resources.getDimensionPixelSize(R.dimen.common_18)
            // The wider common_26 padding goes on the right for sent messages and on the left for
            // received ones, with common_18 on the other side.
            if (isSelfSend) {
                textMsg.setPadding(paddingLeft, padding, paddingRight, padding)
            } else {
                textMsg.setPadding(paddingRight, padding, paddingLeft, padding)
            }
            val interceptDelegte = holderViewModel<ImViewModel>().interceptDelegate
            if (interceptDelegte != null) {
                selectHelper = SelectableTextHelper.Builder(
                    textMsg,
                    interceptDelegte
                ).setSelectedColor(
                    rootView.resources.getColor(R.color.common_4c3e59cc)
                ).setCursorHandleSize(20f)
                    .setCursorHandleColor(rootView.resources.getColor(R.color.common_3e59cc))
                    .build()
            }
        }
    }

    override fun updateWithPayloads(data: TextMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        data.qMsgInfo.parseContent2<QMsgContentCustomInfoWrapper>().let {
            // parseContent2 must yield a wrapper here, because a null result makes it!! throw
            // NullPointerException.
            val parseCustomContent = CustomMsgHelper.parseCustomContent(data.qMsgInfo, it!!, mContext)
            Spannable.Factory.getInstance().run {
                val source = newSpannable(parseCustomContent)
                val unescapeHtml = StringHelper.unescapeHtml(source)
                // Only the highlighted path shows the unescaped text; otherwise the parsed text is
                // set unchanged as a spannable buffer.
                if (data.highLight) {
                    val builder = SpannableStringBuilder(unescapeHtml)
                    // The match index is taken from the unescaped text that the span is applied to.
                    val spanStart = builder.indexOf(data.searchKey, 0, true)
                    if (spanStart != -1) {
                        builder.setSpan(
                            ForegroundColorSpan(mContext.resources.getColor(if (data.isSelfSend()) R.color.common_6d89ff else R.color.common_96acf8)),
                            spanStart,
                            spanStart + data.searchKey.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    textMsg.text = builder
                } else {
                    textMsg.setText(source, TextView.BufferType.SPANNABLE)
                }
            }
            // Links are applied after the text is set, so they act on whichever text was chosen
            // above.
            linkifyWeb(textMsg)
        }

    }

    override fun hideTipEdit() {
        // Requires mData to be bound. The tip shows only for messages created less than 300000 ms
        // (five minutes) ago with non-empty plain content: a text sent 4 minutes ago shows it, and
        // one sent 6 minutes ago hides it.
        mData!!.qMsgInfo.let {
            if (System.currentTimeMillis() - it.createTimeMillis < 300000 &&
                !TextUtils.isEmpty(it.plainContent)
            ) {
                tipEditText?.show(true)
            } else {
                tipEditText?.show(false)
            }
        }
    }
}
