/*
 * Serializable API bean for one external user found by search. It also supplies the holder
 * metadata that tells the list framework which view holder renders it.
 */
package com.rallato.clientapp.org.ixvelio.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import java.io.Serializable

import app.ixvelio.holder.getSearchExtPersonHolder

class ExtUserSimpleInfoModel : IApiBean, Serializable, HolderMetaDataProvider {

    /**
     * Declared as a getter, so getSearchExtPersonHolder() is called on each access instead of
     * being stored once.
     */
    override val holderMetaData: HolderMetaData<*, *> get() = getSearchExtPersonHolder()

    var headPortrait: String? = null
    var name: String? = null
    /**
     * The search row treats hasColleague and hasExt as flags where only 1 counts as set; null or
     * any other value counts as unset.
     */
    var hasColleague: Int? = null
    var companyName: String? = null
    var identifier: String? = null
    var phone: String? = null
    var hasExt: Int? = null
    var positionName: String? = null
    var companyId: String? = null
}
