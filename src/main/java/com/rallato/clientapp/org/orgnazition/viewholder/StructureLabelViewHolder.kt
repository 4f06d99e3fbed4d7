/*
 * Binds one organization-structure label: the row text is the data's showName. Tapping a clickable
 * label posts it as an ActionItem to the holder-scoped SimpleViewModel. The two action names in
 * the companion are the ones the result fragment's label handler accepts before it reloads by the
 * label's department.
 */
package com.rallato.clientapp.org.orgnazition.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.org.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class StructureLabelViewHolder(parent: ViewGroup) :
    BaseViewHolder<StructureLabelViewHolder.ILableData>(parent, R.layout.item_structure_label_layout) {
    lateinit var labelTextView: TextView
    override fun initView(rootView: View) {
        super.initView(rootView)
        labelTextView = rootView.findViewById(R.id.structure_label_tv)

        // The whole row is the tap target, not only the text view.
        rootView.setOnClickListener {
            this.onItemClick(
                it
            )
        }
    }

    @SensorsDataInstrumented
    private fun onItemClick(view: View) {
        val dataBean = mData
        // Nothing is posted if no data is bound yet or the label is not clickable, but the tap is
        // still passed to the analytics tracker below.
        if (dataBean?.isClickAble == true) {
            holderViewModel<SimpleViewModel>().liveData.value =
                ActionItem(LABEL_ITEM_CLICK_ACTION_NAME, dataBean)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun update(data: ILableData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        labelTextView.text = data.showName
    }

    /**
     * A bean shown here supplies its own holder metadata. The fragment's label handler reads
     * companyId and departmentId to decide whether to reload and for which department.
     */
    interface ILableData : IApiBean, HolderMetaDataProvider {
        var showName: CharSequence
        var companyId: String
        var departmentId: String
        var isClickAble: Boolean
        override val holderMetaData: HolderMetaData<*, *>
    }

    companion object {
        const val LABEL_ITEM_CLICK_ACTION_NAME = "StructureLabelViewHolder_item_click_action"
        const val LABEL_ITEM_CLICK_ACTION_NAME_REFRESH =
            "StructureLabelViewHolder_item_click_action_refresh"
    }
}
