/*
 * Holds one company's id, bound company id, names, logo URL, selection flag and search key. It
 * supplies holder metadata from getChangeCompanyMeta(), so a list can pick the view holder that
 * shows it.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.getChangeCompanyMeta

class ChangeCompanyWrapBean: IApiBean, HolderMetaDataProvider {
    var companyId = ""
    var isSelect = false
    var bindCompanyId = ""
    var companyName = ""
    var companyShortName = ""
    var companyLogoUrl = ""
    var searchKey = ""
    override val holderMetaData: HolderMetaData<*, *> = getChangeCompanyMeta()
}
