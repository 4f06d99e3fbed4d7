/*
 * View holder for one push-history row. initView binds the views and styles the container. update
 * fills in the texts and loads the channel icon and the ad banner with Glide. initListener makes
 * the container clickable. A click does something only when the bound bean allows it: it first
 * reports the click to the sensors tracker, then routes to the bean's merged detail URL with the
 * holder's context.
 */
package com.rallato.im.push.history.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.im.push.R
import com.rallato.im.push.history.bean.PushHistoryListBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 消息推送—历史列表 条目ViewHolder
 */
class PushHistoryItemHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    BaseViewHolder<PushHistoryListBean>(parent, layoutId) {

    /**
     * 级别容器，点击发生在级别容器上
     */
    private lateinit var ll_container: View
    private lateinit var tv_name: TextView
    private lateinit var tv_content: TextView
    private lateinit var iv_icon: ImageView
    private lateinit var iv_banner: AppCompatImageView

    /**
     * 头像图
     */
    private val requestOptions = RequestOptions().placeholder(R.mipmap.icon_push_head).error(R.mipmap.icon_push_head)
        .diskCacheStrategy(DiskCacheStrategy.DATA).let {
            // Property initializers run after the superclass constructor, so mContext must already
            // be set by then.
            val radius = mContext.resources.getDimenPixelOffset(R.dimen.common_8)
            // Center-crop runs before rounding, so the corners are cut from the cropped image. The
            // reverse order would crop the rounded corners away.
            it.transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), RoundedCorners(radius))
        }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ll_container = rootView.findViewById(R.id.ll_container)
        tv_name = rootView.findViewById(R.id.tv_name)
        tv_content = rootView.findViewById(R.id.tv_content)
        iv_icon = rootView.findViewById(R.id.iv_icon)
        iv_banner = rootView.findViewById(R.id.iv_banner)

        tv_name.setBoldText()
        // The container carries the rounded stroked background and also takes the clicks, not the
        // root view.
        ll_container.background = strokeFilledRoundRect(
            strokeColor = Color.parseColor("#E6E6E6"),
            strokeWidth = mContext.resources.getDimenPixelOffset(R.dimen.common_1),
            fillColor = Color.parseColor("#FDFCFF"),
            radius = mContext.resources.getDimenSize(R.dimen.common_4)
        )
    }

    override fun update(data: PushHistoryListBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tv_name.text = data.title
        tv_content.text = data.content
        // A missing or failing icon falls back to the push head placeholder given in
        // requestOptions.
        Glide.with(iv_icon).load(data.icon).apply(requestOptions).into(iv_icon)
        // The load is issued even for a blank pushImg, and visibility is then set on every bind,
        // so a recycled row never keeps a stale banner showing.
        Glide.with(iv_banner).load(data.pushImg).into(iv_banner)
        iv_banner.visibility = if (data.pushImg.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        ll_container.setOnClickListener {
            // A null bean, or a clickActionType other than 2, 3 or 4, makes the click do nothing.
            if (mData?.canClick() == true) {
                // 神策公共上报
                val channelName = mData?.channelName
                // The page name is the hosting activity's class name, or null when no helper or
                // context is attached.
                val pageName = mViewHolderHelper?.qzdContext?.activity?.javaClass?.name
                mData?.targetSensorClickReport(channelName, pageName)
                // 路由跳转
                QZDRouterSchemeParser.match2(
                    mContext, mData?.mergeDetailUrl(),
                    mViewHolderHelper?.qzdContext?.run { QZDRouterSchemeParser.OperatingExt(this) }
                )
            }
        }
    }
}
