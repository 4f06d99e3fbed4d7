/*
 * Adds a cancel-collect button on top of ChannelSpecialViewHolder. It posts the same payload on
 * the same channel as the big image-text collect holder:
 * {"collectFlag":0,"collectIds":[collectId]} paired with the absolute adapter position, on
 * me_event_cancel_me.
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
 * 收藏的特殊资源Holder, 可取消收藏
 */
class ChannelSpecialCollectViewHolder : ChannelSpecialViewHolder {
    constructor(patent: ViewGroup, layoutId: Int) : super(patent, layoutId)
    private lateinit var btnCancel: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        btnCancel.setOnClickListener {
            mData?.run {
                val data = JSONObject()
                data.put("collectFlag", 0)
                data.put("collectIds", JSONArray().apply {
                    put(collectId)
                })

                // The position is read at click time, so it is the item's place when tapped, not
                // when bound.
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
