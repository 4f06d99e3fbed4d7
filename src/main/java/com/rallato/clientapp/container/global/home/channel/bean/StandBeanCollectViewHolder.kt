/*
 * Renders one collected standard in a collection list and lets the user open it or cancel the
 * collection. initView binds the four text views. initListener makes a row tap route by appUrl and
 * makes the cancel button post a removal request. update fills the views from each
 * CollectStandard. initView has to run before initListener, since the cancel listener is set on
 * the lateinit btnCancel.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject

class StandBeanCollectViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<CollectStandard>(parent, layoutId) {

    private lateinit var tvTitle: TextView
    private lateinit var tvLabel: TextView
    private lateinit var tvDataAndNum: TextView
    private lateinit var btnCancel: TextView


    override fun initListener(rootView: View) {
        super.initListener(rootView)

        rootView.setOnClickListener {
            QZDRouterSchemeParser.match2(mContext, mData?.appUrl ?: "", null)
        }

        // Posts the current adapter position together with a JSON body such as
        // {"collectFlag":0,"collectType":t,"collectIds":[id]} on the me_event_cancel_me channel.
        btnCancel.setOnClickListener {
            val json = JSONObject()
            json.put("collectFlag", 0)
            json.put("collectType", mData?.collectType)
            val array = JSONArray()
            array.put(mData?.collectId)
            json.put("collectIds", array)
            LiveEventBus
                .get<Pair<Int, String>>("me_event_cancel_me")
                .post(recyclerViewHolder.absoluteAdapterPosition to json.toString())
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        tvTitle = rootView.findViewById(R.id.title)
        tvLabel = rootView.findViewById(R.id.tv_label)
        tvDataAndNum = rootView.findViewById(R.id.tv_num_data)
        btnCancel = rootView.findViewById(R.id.btn_cancel)

    }

    override fun update(data: CollectStandard, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // Number and name are joined with no separator, and a null part adds nothing.
        tvTitle.text = SpannedString(
            SpannableStringBuilder()
                .append(data.numDes ?: "")
                .append(data.title ?: "")
        )

        tvLabel.background = solidRoundRect(
            Color.parseColor("#EEF5FB"),
            tvLabel.resources.getDimension(R.dimen.common_8)
        )
        tvLabel.text = data.standard_type

        // Shows "department | date" when a department is present, otherwise only the date, or "--"
        // when the date is null.
        tvDataAndNum.text = if (data.publishing_department.isNullOrEmpty()) {
            data.pub_date ?: "--"
        } else {
            data.publishing_department + " | " + data.pub_date
        }
    }

}
