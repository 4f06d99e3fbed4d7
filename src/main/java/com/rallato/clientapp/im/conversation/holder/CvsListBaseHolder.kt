/*
 * Binds one CvsListBean to a recycled conversation row. initView finds the child views once, and
 * initListener wires tap and long press to read mData when they fire. update rewrites each view on
 * every bind, with buildSummary building the styled preview text.
 */
package com.rallato.clientapp.im.conversation.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.listitem2.ViewItem
import app.listitem2.holderViewModel
import app.util4.ClickGuard
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.CvsDetailActivity
import com.rallato.clientapp.im.conversation.bean.CvsListBean

/**
 * A conversation row: face, name (with the external group's company label), time, last message
 * (draft and @-me marked), unread badge (a dot when muted) and the mute mark. A tap opens the
 * chat; a long press is posted as "ITEM_LONG_CLICK" for the list's menu.
 */
class CvsListBaseHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int
) : BaseViewHolder<CvsListBean>(parent, layoutId) {

    /**
     * Assigned only in initView; update must not run before it, or these lateinit reads throw.
     */
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var labelView: TextView
    private lateinit var timeView: TextView
    private lateinit var summaryView: TextView
    private lateinit var unreadCountView: TextView
    private lateinit var unreadDotView: View
    private lateinit var muteView: View
    private lateinit var statusView: ImageView

    /**
     * Built on first use and shared by every bind of this holder; the corner radius comes from the
     * common_8 dimension.
     */
    private val requestOptions by lazy {
        RequestOptions()
            .transform(CenterCrop(), RoundedCorners(mContext.resources.getDimensionPixelOffset(R.dimen.common_8)))
            .placeholder(R.mipmap.im_def_head)
            .error(R.mipmap.im_def_head)
    }

    override fun initView(rootView: View) {
        iconView = rootView.findViewById(R.id.cvs_item_iv)
        titleView = rootView.findViewById(R.id.cvs_item_title_tv)
        labelView = rootView.findViewById(R.id.cvs_item_label_tv)
        timeView = rootView.findViewById(R.id.cvs_item_time_tv)
        summaryView = rootView.findViewById(R.id.cvs_item_summary_tv)
        unreadCountView = rootView.findViewById(R.id.cvs_item_unread_count_tv)
        unreadDotView = rootView.findViewById(R.id.cvs_item_unread_tip_iv)
        muteView = rootView.findViewById(R.id.cvs_item_mute_iv)
        statusView = rootView.findViewById(R.id.cvs_item_status_iv)
    }

    override fun initListener(rootView: View) {
        rootView.setOnClickListener {
            // Dropped when ClickGuard reports a fast repeat, so a quick double tap opens the chat
            // once.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            val data = mData ?: return@setOnClickListener
            CvsDetailActivity.start(mContext, data.sessionId(), data.qSessionInfo.conversationTypeEnum.type)
        }
        rootView.setOnLongClickListener { view ->
            val data = mData ?: return@setOnLongClickListener false
            // The SimpleViewModel from holderViewModel receives a ViewItem carrying the long-click
            // action, the bean and the pressed view, for whoever observes actionLiveData.
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                ViewItem(BaseViewHolder.ITEM_LONG_CLICK, data, view)
            // Consumes the long press, so the tap listener does not also fire.
            true
        }
    }

    override fun update(data: CvsListBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        Glide.with(iconView).load(data.faceImgUrl()).apply(requestOptions).into(iconView)
        titleView.text = data.name()
        val label = data.getExternalContactCompanyLabel()
        labelView.text = label
        // isVisible false means GONE, so an empty label takes no room beside the name.
        labelView.isVisible = label.isNotEmpty()
        timeView.text = data.time()
        // Both branches set a colour, so a recycled row never keeps the previous row's pinned
        // background.
        rootView().setBackgroundColor(if (data.isTop()) 0xFFF5F7FA.toInt() else 0xFFFFFFFF.toInt())

        summaryView.text = buildSummary(data)
        statusView.isVisible = data.msgIsError() || data.msgIsSending()
        // The image is chosen only when shown; if the message is both failed and sending, the
        // error image wins.
        if (statusView.isVisible) {
            statusView.setImageResource(if (data.msgIsError()) R.drawable.im_bg_unread_count else R.drawable.im_ic_mute)
        }

        val unread = data.unreadCount()
        val muted = data.isMuteNotify()
        muteView.isVisible = muted
        // Muted rows swap the number for a dot: unread 5 unmuted shows "5", unread 5 muted shows
        // only the dot, and unread 0 shows neither.
        unreadCountView.isVisible = unread > 0 && !muted
        unreadDotView.isVisible = unread > 0 && muted
        // Set even while hidden; 150 shows cvs_max_message_str, while 99 stays "99".
        unreadCountView.text = if (unread > 99) mContext.getString(R.string.cvs_max_message_str) else unread.toString()
    }

    /** Draft first ("[草稿]"), else the last message, "[有人@我]" in front when it mentions the user. */
    private fun buildSummary(data: CvsListBean): CharSequence {
        val builder = SpannableStringBuilder()
        val highlight = ForegroundColorSpan(0xFFF5474A.toInt())
        val draft = data.hasDraft()
        // A non-empty draft returns early, so the @-me and count prefixes never join it.
        if (draft.isNotEmpty()) {
            builder.append(mContext.getString(R.string.im_draft), highlight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(draft)
            return builder
        }
        // The @-me prefix shows only while unread messages remain, so reading the chat drops it.
        if (data.hasAtMe() && data.unreadCount() > 0) {
            builder.append(mContext.getString(R.string.im_at_me), highlight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // With 3 unread on a muted row the text starts "[3条]" before the summary; a single unread
        // adds nothing.
        if (data.isMuteNotify() && data.unreadCount() > 1) {
            builder.append("[${data.unreadCount()}条]")
        }
        builder.append(data.summary())
        return builder
    }
}
