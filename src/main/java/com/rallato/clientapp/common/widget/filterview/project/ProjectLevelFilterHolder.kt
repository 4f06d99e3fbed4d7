/*
 * Renders one project-level option as its name and a checkbox. A tap on the row flips the bean's
 * cvhChecked and reports the tap to the ProjectFilterViewModel, while update copies the name and
 * check state back into the views.
 */
package com.rallato.clientapp.common.widget.filterview.project

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.rallato.clientapp.common.R
import com.rallato.clientapp.rallato.project.filter.ProjectFilterViewModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.listitem2.ActionItem
import app.listitem2.holderViewModel

/**
 * 项目-项目等级
 */
class ProjectLevelFilterHolder(context: Context, layoutId: Int) :
    BaseViewHolder<ProjectLevelTypeBean>(context, layoutId) {
    companion object;

    /**
     * 项目名称
     */
    lateinit var mProjectNameTv: TextView

    /**
     *  筛选框
     */
    lateinit var cbSelect: CheckBox
    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The toggle is made on the bean before an ActionItem with action
        // "ProjectLevelFilterHolder_click" and the bean as data is posted to result, so observers
        // read the new value. The checkbox itself is only redrawn by update.
        rootView.setOnClickListener {
            mData?.apply {
                cvhChecked = (!mData?.cvhChecked!!)
            }

            holderViewModel(this, ProjectFilterViewModel::class.java).result.value =
                ActionItem(action = "ProjectLevelFilterHolder_click", data = mData)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mProjectNameTv = rootView.findViewById(R.id.title_tv)
        cbSelect = rootView.findViewById(R.id.cb_select)
    }


    @SuppressLint("SetTextI18n")
    override fun update(data: ProjectLevelTypeBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        data.apply {
            mProjectNameTv.text = name
            cbSelect.isChecked = cvhChecked
        }
    }
}
