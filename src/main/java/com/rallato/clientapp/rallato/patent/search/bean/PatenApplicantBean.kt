/*
 * Applicant filter item built from an API result, holding a description, a document count and a
 * key. It renders through applicantFactory into PatenApplicantHolder, which reads its
 * filterViewKey and cvhChecked. It can also be serialized.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import patent.search.holder.applicantFactory
import java.io.Serializable

/**
 * 专利检索--申请人bean
 * */

class PatenApplicantBean(var desc: String, var doc_count: Int, var key: String)
    : IFilterViewItemData(), IApiBean, HolderMetaDataProvider, Serializable {

    override var cvhChecked: Boolean = false
    override var filterViewKey: String = ""
    /**
     * Copied from key once, at construction, so a later change to key does not update the title
     * key.
     */
    override var filterTitleKey: String = key
    override var cvhEnable: Boolean = true

    override val holderMetaData: HolderMetaData<PatenApplicantBean, out PatenApplicantHolder>

        get() {
        return applicantFactory
    }
}
