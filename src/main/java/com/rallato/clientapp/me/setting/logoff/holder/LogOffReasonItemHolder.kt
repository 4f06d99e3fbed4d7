/*
 * Binds a LogOffReasonBean to a checkbox row and reports selection changes. update copies isSelect
 * and the reason text into the views. Each tap flips the bean's flag and posts an ActionItem on
 * the actionLiveData of the SimpleViewModel returned by holderViewModel, so observers can react to
 * the selection.
 */
package com.rallato.clientapp.me.setting.logoff.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.setting.logoff.bean.LogOffReasonBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * description ：注销原因Item Holder
 */
class LogOffReasonItemHolder(viewGroup: ViewGroup, layoutId: Int) : BaseViewHolder<LogOffReasonBean>(viewGroup, layoutId) {

    private var cbBox: CheckBox? = null
    private var titleTv: TextView? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        cbBox = rootView.findViewById(R.id.cb_box)
        titleTv = rootView.findViewById(R.id.title_tv)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // A row tap has to toggle the checkbox by hand, while a checkbox tap toggles itself.
        // Either way the view flips once and the bean flips once.
        rootView.setOnClickListener {
            cbBox?.toggle()
            toggleSelect()
        }
        cbBox?.setOnClickListener {
            toggleSelect()
        }
    }

    override fun update(data: LogOffReasonBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Setting isChecked does not fire the click listener, so binding never posts a selection
        // action.
        cbBox?.isChecked = data.isSelect
        titleTv?.text = data.reason
    }

    //切换选择
    private fun toggleSelect() {
        // If mData is null, nothing is flipped, but the action is still posted, carrying null.
        mData?.let { it.isSelect = !it.isSelect }
        // The fixed action string is what identifies this selection event to actionLiveData
        // observers.
        holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
            ActionItem("LogOffReasonItemHolder_select_action", mData)
    }

    companion object
}
