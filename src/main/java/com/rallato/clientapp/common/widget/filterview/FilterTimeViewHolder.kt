/*
 * Binds a TimeSelectView to a SimpleTimeFilterViewGroupBean. update converts the bean's date into
 * a Calendar for the picker, and the change listener writes picked dates back and marks the first
 * item checked. Both paths cast the bound data to SimpleTimeFilterViewGroupBean.
 */
package com.rallato.clientapp.common.widget.filterview

import android.view.View
import com.bigkoo.pickerview.view.TimeSelectView
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.util4.DateUtils
import app.util4.LogUtils

class FilterTimeViewHolder : BaseViewHolder<IFilterViewGroupData> {
    lateinit var time_seletct: TimeSelectView
    protected constructor(parent: android.view.ViewGroup, layoutId: Int) : super(parent, layoutId)


    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Null dates, or changes before any data is bound, are ignored. Otherwise
        // filterViewItemList must hold at least one item.
        time_seletct.setTimeSelectChangeListener {
            LogUtils.logI("time","it"+it)
            if(it==null||mData==null)return@setTimeSelectChangeListener
            (mData as SimpleTimeFilterViewGroupBean).date=it
            (mData as SimpleTimeFilterViewGroupBean).filterViewItemList[0].cvhChecked=true
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        time_seletct = rootView.findViewById(R.id.time_seletct)
    }

    override fun update(data: IFilterViewGroupData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // DateUtils.toCalendar turns the stored date into the Calendar that setDate needs.
        val calendar = DateUtils.toCalendar((data as SimpleTimeFilterViewGroupBean).date)

        time_seletct.setDate(calendar)
    }
}
