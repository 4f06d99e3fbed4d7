/*
 * Adds a cancel button to the text card. A tap posts the item's absolute adapter position, paired
 * with a JSON string, to the me_event_cancel_me LiveEventBus channel, and leaves the actual
 * request to whatever observes that channel.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.home.R
import org.json.JSONArray
import org.json.JSONObject

class ChannelTextCollectViewHolder constructor(patent: ViewGroup, layoutId: Int) :
    ChannelTextViewHolder(patent, layoutId) {

    private lateinit var btnCancel: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        btnCancel.setOnClickListener {
            mData?.run {
                // For a collectId c, the posted string is {"collectFlag":0,"collectIds":[c]}, so
                // each tap cancels exactly one id.
                val json = JSONObject()
                json.put("collectFlag", 0)

                val collectIdArray = JSONArray()
                collectIdArray.put(collectId)
                json.put("collectIds", collectIdArray)

                LiveEventBus.get<Any>("me_event_cancel_me").post(
                    recyclerViewHolder.absoluteAdapterPosition to json.toString()
                )
            }
        }
    }
}
