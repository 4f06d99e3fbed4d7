/*
 * Overlay variant of the checkable holder: a tap anywhere on the row flips the bound item. update
 * marks the checked state by showing a corner badge and setting the content frame as selected,
 * both only while multi-select is on for the item.
 */
package com.rallato.clientapp.common.widget.checkview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import checkable.CheckViewItemData
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.showOrHide
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class CheckViewOverlyingHolder(mergeHolderMetaData: HolderMetaData<*, *>, parent: ViewGroup, layoutId: Int) :
    CheckViewBaseHolder(mergeHolderMetaData, parent, layoutId) {

    // 选中时显示的角标
    var ivSuperscript: ImageView? = null

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.let { toggleCheck(!it.cvhChecked) }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivSuperscript = rootView.findViewById(R.id.iv_superscript)
    }

    override fun update(data: CheckViewItemData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        ivSuperscript?.showOrHide(data.cvhEnable && data.cvhChecked)
        // isSelected lets selector drawables on the frame switch to their selected look.
        fl_content.isSelected = data.cvhEnable && data.cvhChecked
    }

}
