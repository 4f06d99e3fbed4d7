/*
 * Carries a title and url for one entry, both empty by default, and takes its holder metadata from
 * getMeAboutItemMeta when constructed.
 */
package com.rallato.clientapp.me.setting

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import me.holder.getMeAboutItemMeta

class MeAboutItemBean: IApiBean, HolderMetaDataProvider {

    var title = ""
    var url = ""

    override val holderMetaData: HolderMetaData<*, *> = getMeAboutItemMeta()
}
