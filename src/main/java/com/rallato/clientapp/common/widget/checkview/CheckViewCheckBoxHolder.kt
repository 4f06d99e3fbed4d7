/*
 * Checkbox variant of the checkable holder: a tap on the row or on the box flips the bound item
 * through toggleCheck, and update copies the item's enable, visibility and checked flags onto the
 * box. A long press is posted as a view event instead. The suppressListener flag lets update set
 * the box without its listener re-entering toggleCheck.
 */
package com.rallato.clientapp.common.widget.checkview

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.listitem2.ViewItem
import app.listitem2.holderViewModel
import checkable.CheckViewItemData
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.showOrHide
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * Description: CheckBox样式的CheckViewHolder
 */
class CheckViewCheckBoxHolder(mergeHolderMetaData: HolderMetaData<*, *>, parent: ViewGroup, layoutId: Int) :
    CheckViewBaseHolder(mergeHolderMetaData, parent, layoutId) {

    lateinit var cb_select: CheckBox
    // 为 true 时忽略 CheckBox 的 OnCheckedChangeListener 回调
    private var suppressListener: Boolean = false

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.let { toggleCheck(!it.cvhChecked) }
        }
        rootView.setOnLongClickListener {
            holderViewModel(this, SimpleViewModel::class.java)
                .viewLiveData().value = ViewItem("CheckViewBaseHolder_long_click", mData, rootView)
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            true
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        cb_select = rootView.findViewById(R.id.cb_select)
        cb_select.setOnCheckedChangeListener { _, isChecked ->
            // 代码中调用 setChecked 同样会回调 OnCheckedChangeListener，此时忽略
            // 用户点击之后，CheckBox 会自动进行 isChecked 状态的切换
            if (suppressListener) {
                return@setOnCheckedChangeListener
            }
            // The box has already flipped itself; toggling from the data's old flag brings the
            // data in step, and the performUpdate inside toggleCheck then resets the box from the
            // data.
            mData?.let { toggleCheck(!it.cvhChecked) }
        }
    }

    override fun update(data: CheckViewItemData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        cb_select.apply {
            isEnabled = data.enable
            // Hidden when the item does not take part in multi-select.
            showOrHide(data.cvhEnable)
            suppressListener = true
            isChecked =
                if (data.enable && data.cvhChecked) true else data.cvhChecked
            suppressListener = false
        }
    }

}
