package com.rallato.clientapp.im.conversation.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListPushBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.im.push.history.PushHistoryActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @desc 推送消息 holder
 */
class CvsListPushHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int
) : BaseViewHolder<CvsListPushBean>(parent, layoutId) {

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var timeView: TextView
    private lateinit var tipView: TextView

    /**
     * These options are built once per holder and reused on every bind. The default head image
     * serves as both the placeholder and the error image.
     */
    private val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .transform(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            RoundedCorners(mContext.resources.getDimenPixelOffset(R.dimen.common_8))
        )
        .placeholder(R.mipmap.im_def_head)
        .error(R.mipmap.im_def_head)

    override fun initView(rootView: View) {
        iconView = rootView.findViewById(R.id.cvs_item_push_iv)
        titleView = rootView.findViewById(R.id.cvs_item_push_title_tv)
        contentView = rootView.findViewById(R.id.cvs_item_push_summary_tv)
        timeView = rootView.findViewById(R.id.cvs_item_push_time_tv)
        tipView = rootView.findViewById(R.id.cvs_item_unread_count_tv)
    }

    override fun initListener(rootView: View) {
        rootView.setOnClickListener {
            trackPushClick()
            // Nothing opens if no data is bound yet, although the click has already been tracked.
            mData?.let {
                mContext.startActivity(Intent(mContext, PushHistoryActivity::class.java).apply {
                    // These extra keys are what PushHistoryActivity receives. Renaming them here
                    // changes what it gets.
                    putExtra("channelId", it.sessionId())
                    putExtra("channelName", it.name())
                })
            }
        }
    }

    private fun trackPushClick() {
        SC_EVENT_00079().let { e ->
            e.buttonName = mData?.name().toString()
            e.moduleName = "消息"
            e.pageTitle = "APP消息首页"
            e.pageName = mContext::class.java.name
            e.requirement_id = "711"
            e.track_sign = "ageneral.b977.click.SC_EVENT_00079"
            SensorsTracker.track(e)
        }
    }

    override fun update(data: CvsListPushBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Every matching payload is bound in turn, so the last one decides what is shown. A full
        // bind happens only when there are no payloads.
        payloads.forEach {
            if (it is CvsListPushBean) {
                bindData(it)
            }
        }
        if (payloads.isNotEmpty()) return
        bindData(data)
    }

    private fun bindData(data: CvsListPushBean) {
        //图片加载
        Glide.with(iconView).load(data.faceImgUrl()).apply(requestOptions).into(iconView)
        //标题
        var title = data.name()
        // A blank name falls back to the no-message string, so the title is never left empty.
        if (title.isBlank()) {
            title = mContext.getString(R.string.cvs_push_no_msg)
        }
        titleView.text = title
        //消息摘要

        contentView.text = data.summary()
        //时间
        timeView.text = data.time()
        //未读的数量处理展示
        val unreadCount = data.unreadCount()
        // The count is capped for display: 100 shows "99+", while 0 hides the badge.
        tipView.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        tipView.isVisible = unreadCount > 0
    }
}
