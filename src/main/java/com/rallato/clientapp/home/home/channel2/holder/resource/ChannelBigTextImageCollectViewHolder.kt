/*
 * Adds a cancel-collect button to the large image-text card: clicking it builds
 * {"collectFlag":0,"collectIds":[collectId]} for the bound item and posts it on
 * me_event_cancel_me, paired with the holder's absolute adapter position.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.home.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * 图文资源(大)收藏Holder, 可取消收藏
 */
class ChannelBigTextImageCollectViewHolder : ChannelBigTextImageViewHolder {
    constructor(patent: ViewGroup, layoutId: Int) : super(patent, layoutId)
    private lateinit var btnCancel: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // btnCancel is lateinit, so initView must run before initListener; nothing is posted while
        // no item is bound.
        btnCancel.setOnClickListener {
            mData?.run {
                val data = JSONObject()
                data.put("collectFlag", 0)
                data.put("collectIds", JSONArray().apply {
                    put(collectId)
                })

                LiveEventBus.get<Any>("me_event_cancel_me")
                    .post(recyclerViewHolder.absoluteAdapterPosition to data.toString())
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
    }
}
