/*
 * Binds one row of the me home list (orders, more services): initView looks up the icon, title and
 * count views once, update fills them from an ItemData, and a tap anywhere on the row posts the
 * bound data on an event bus. ItemData decides for itself whether the count and red dot show, so
 * the holder keeps no display rules of its own.
 */
package com.rallato.clientapp.me.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.util4.ImageLoader

/**
 * 首页条目 - 订单、更多服务
 */
class MeHomeItemViewHolder protected constructor() : BaseViewHolder<MeHomeItemViewHolder.ItemData>() {
    /**
     * Assigned in initView and written in update without a null check, so initView has to run
     * before any update.
     */
    private lateinit var mTitleTv: TextView

    private var serviceLogo: ImageView? = null
    private var orderCountView: TextView? = null

    private var redDotView: View? = null

    override fun initView(rootView: View) = rootView.run {
        super.initView(this)
        // 服务图标
        serviceLogo = findViewById(R.id.iv_me_home_service_logo)
        // 标题
        mTitleTv = findViewById(R.id.tv_me_home_service_title)
        // 订单数量显示
        orderCountView = findViewById(R.id.tv_me_home_order_count)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener { onItemClick() }

    }

    override fun update(data: ItemData, payloads: MutableList<Any>): Unit = data.run {
        super.update(data, payloads)
        // 加载图标
        iconRes?.also { res ->
            serviceLogo?.setImageResource(res)
        }
        // Runs after the local resource is set, so when both are present the URL load is issued
        // last on the same view; an empty URL is skipped.
        iconUrl?.takeIf { it.isNotEmpty() }?.also { url ->
            serviceLogo?.also { logo ->
                ImageLoader.loadImage(mContext, url, logo)
            }
        }
        // 设置标题
        mTitleTv.text = itemName
        // 设置订单数量可见性
        (orderCountView)?.also {
            // The visibility choice belongs to the data object, which is handed the count view
            // itself.
            it.setVisibleOrGone(data.isCountVisible(it))
        }
        // 设置红点可见性
        redDotView?.setVisibleOrGone(isRedDotVisible())
    }

    /** 条目点击 */
    private fun onItemClick() {
        // Subscribers must observe this exact key; the payload is whatever ItemData is bound at
        // tap time, which may be null.
        LiveEventBus.get<ItemData?>("MeHomeItemViewHolder_click").post(mData)
    }

    companion object

    interface ItemData : HolderMetaDataProvider {
        /** 标题名称 */
        val itemName: String?

        /** 网络图标地址 */
        val iconUrl: String?

        /** 本地图标资源ID */
        val iconRes: Int?

        /** 判断订单数量显示可见性 */
        fun isCountVisible(counTv: TextView): Boolean

        /** 判断红点显示可见性 */
        fun isRedDotVisible(): Boolean
    }
}
