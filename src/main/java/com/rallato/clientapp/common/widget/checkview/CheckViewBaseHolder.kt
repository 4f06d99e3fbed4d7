/*
 * Wraps another item holder inside a checkable frame: initView asks the merge metadata to build
 * the inner holder into fl_content and keeps it in the frame's tag. update binds this holder
 * first, then forwards the same data and payloads to that inner holder. The check state lives on
 * the bound CheckViewItemData; toggleCheck changes it and announces the change, while subclasses
 * draw the check indicator and wire the clicks that call it.
 */
package com.rallato.clientapp.common.widget.checkview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.listitem2.ActionItem
import app.listitem2.CheckableItem
import app.listitem2.holderViewModel
import checkable.CheckViewItemData
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

/**
 * Description: 带多选框的Holder基类
 */
open class CheckViewBaseHolder(
    private val mergeHolderMetaData: HolderMetaData<*, *>,
    parent: ViewGroup,
    layoutId: Int
) : BaseViewHolder<CheckViewItemData>(parent, layoutId), CheckableItem.CheckCallback {

    // 多选基类Item布局，内部是一个FrameLayout，向该FrameLayout中添加子item布局
    lateinit var fl_content: FrameLayout

    /**
     * Only sets the flag on the bound data, with no redraw and no event; a null mData is ignored.
     */
    override fun setChecked2(checked: Boolean) {
        mData?.cvhChecked = checked
    }

    override fun toggleCheck(checked: Boolean, preferEvent: Boolean) {
        val data = mData
        if (data != null) {
            // 是否支持多选
            if (data.cvhEnable && data.enable) {
                // 更新数据的选中状态
                data.cvhChecked = checked
                // Rebinds with the current data so subclasses redraw their check indicator from
                // the new flag.
                performUpdate()
                if (preferEvent) {
                    // The view-model LiveData is set at once on the calling thread, while the
                    // global one below uses postValue and delivers later.
                    holderViewModel(this, SimpleViewModel::class.java).checkableLiveData()
                        .value = CheckableItem("CheckViewBaseHolder_check_change", data, this, checked)
                    // 同时通过全局 LiveData 分发选中变化
                    LoginSessionHelper.loginLiveData.postValue(CheckableItem("CheckViewBaseHolder_check_change", data, this, checked))
                }
            } else {
                // When multi-select is off or the item is disabled, a tap is reported as a plain
                // item click carrying the unchanged data.
                holderViewModel(this, SimpleViewModel::class.java).actionLiveData()
                    .value = ActionItem("CheckViewBaseHolder_item_click", mData)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        fl_content = rootView.findViewById(R.id.fl_content)
        val holder = mergeHolderMetaData.createx(fl_content, mViewHolderHelper)
        fl_content.tag = holder.addSelf2ViewGroup(fl_content)
    }

    override fun update(data: CheckViewItemData, payloads: MutableList<Any>) {
        // The cast below needs initView to have stored the inner holder in the tag first; any
        // other tag value makes it throw ClassCastException.
        super.update(data, payloads)
        (fl_content.tag as BaseViewHolder<Any>).performUpdate(data, payloads)
    }

    companion object

}
