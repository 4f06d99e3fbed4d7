/*
 * Placeholder entry for the applicant filter list. It carries no applicant data, starts unchecked
 * and enabled, and routes to emptyFactory, so the list renders it through EmptyItemHolder instead
 * of as an applicant row.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import patent.search.holder.emptyFactory

/**
 * 申请人列表的空白项数据
 * */
class EmptyPatenApplicantBean : IFilterViewItemData(), IApiBean, HolderMetaDataProvider {

    override val filterViewKey: String = ""
    override var cvhChecked: Boolean = false
    override var filterTitleKey: String = ""
    override var cvhEnable: Boolean = true

    override val holderMetaData: HolderMetaData<PatenApplicantBean, out EmptyItemHolder>
        get() {
        return emptyFactory
    }
}
