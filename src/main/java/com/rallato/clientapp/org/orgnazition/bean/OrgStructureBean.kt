package com.rallato.clientapp.org.orgnazition.bean

import android.content.Context
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.itemview.left30Factory
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * One department of a level of the organisation structure: its name and how many members it holds.
 * Tapping the row opens the department (the result list handles that, see
 * OrgStructureResultFragment).
 */
class OrgStructureBean : IApiBean, StripeViewHolder.StripeData {
    var companyId: String = ""
    var departmentId: String = ""
    var departmentName: String? = null
    /** 部门人数 */
    var members: Int = 0

    override val headUrl: String get() = ""
    override val headTvStr: String get() = ""
    override val defaultResId: Int get() = R.drawable.org_icon_department
    override val titleTextStr: CharSequence get() = departmentName ?: ""
    override val subTitleStr: CharSequence get() = ""
    override val secondTitleStr: String get() = "($members)"

    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder>
        get() = left30Factory

    override fun clickAction(context: Context) {
    }
}
