/*
 * Row view for an applicant filter item. initView binds the title and the check box, and update
 * copies the bean's filterViewKey and checked state onto them. A click on the row flips the bean's
 * cvhChecked and mirrors it on the check box.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.rallato.clientapp.rallato.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 专利检索--申请人Holder
 * */
class PatenApplicantHolder(parent: ViewGroup, layout: Int) :
    BaseViewHolder<PatenApplicantBean>(parent, layout) {
    lateinit var tvName: TextView
    lateinit var cb_select: CheckBox

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvName = rootView.findViewById(R.id.title_tv)
        cb_select = rootView.findViewById(R.id.cb_select)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Does nothing while no bean is bound (mData is null). The bean, not the view, holds the
        // checked state, so the next update restores it.
        rootView.setOnClickListener {
            it.apply {
                mData?.apply {
                    cvhChecked = !cvhChecked
                    cb_select.isChecked = cvhChecked
                }
            }
        }
    }

    override fun update(data: PatenApplicantBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        tvName.text = data.filterViewKey
        cb_select.isChecked =data.cvhChecked
    }
}
