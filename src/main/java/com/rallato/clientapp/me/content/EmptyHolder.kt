/*
 * Binds an EmptyBean to a row showing its message and an action button. The views are looked up in
 * initView, and initListener relies on them being set first.
 */
package com.rallato.clientapp.me.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.me.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class EmptyHolder(parent: ViewGroup) : BaseViewHolder<EmptyBean>(parent, R.layout.loadstate_empty) {

    private lateinit var tvMsg: TextView
    private lateinit var btnGo: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvMsg = rootView.findViewById(R.id.tv_msg)
        btnGo = rootView.findViewById(R.id.btn_action)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // mData is read at click time, so the callback comes from the most recently bound item,
        // and nothing runs if there is none.
        btnGo.setOnClickListener { view ->
            mData?.clickAction?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun update(data: EmptyBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvMsg.text = data.msg
        // Without a callback the button is hidden, so it can't be tapped.
        btnGo.visibility = if (data.clickAction == null) View.GONE else View.VISIBLE
    }
}
