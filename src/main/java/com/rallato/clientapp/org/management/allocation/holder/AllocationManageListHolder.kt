/*
 * Binds one admin record to a list row, showing its names and permission text, and opens the edit
 * screen for that record when the row is tapped. The click listener is set once in initView and
 * reads mData only at click time, so it uses whichever record the recycled row is currently bound
 * to.
 */
package com.rallato.clientapp.org.management.allocation.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.org.AdminCreateModel
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.management.allocation.AllocationManageEditActivity
import com.rallato.clientapp.org.management.allocation.AllocationManageListActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class AllocationManageListHolder(_parent: ViewGroup, _layoutId: Int) :
    BaseViewHolder<AdminCreateModel>(_parent, _layoutId) {

    private lateinit var tvName: TextView
    private lateinit var tvPermission: TextView

    override fun initView(_rootView: View) {
        super.initView(_rootView)
        tvName = _rootView.findViewById(R.id.tvName)
        tvPermission = _rootView.findViewById(R.id.tvPermission)
        // The tap does nothing if no activity is available or no record is bound yet. The edit
        // result returns to the list activity under REQUEST_CODE_EDIT, which triggers a reload.
        _rootView.setOnClickListener {
            AllocationManageEditActivity.start(
                mViewHolderHelper?.qzdContext?.activity ?: return@setOnClickListener,
                mData ?: return@setOnClickListener,
                AllocationManageListActivity.REQUEST_CODE_EDIT
            )
        }
    }

    override fun update(_data: AdminCreateModel, _payloads: MutableList<Any>) {
        super.update(_data, _payloads)
        tvName.text = _data.adminNames
        tvPermission.text = _data.adminPermissionStr
    }
}
