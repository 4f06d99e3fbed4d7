/*
 * Carries a privilege prompt, a link prompt and a link, each defaulting to an empty string, and
 * supplies list holder metadata.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories

class PrivilegeBean : IApiBean, HolderMetaDataProvider {


    var privilegePrompt: String = ""
    var privilegeLinkPrompt:String = ""
    var privilegeLink: String = ""

    /**
     * Built once per instance at construction, not on each read as a getter would.
     */
    override val holderMetaData: HolderMetaData<*, *> = HolderFactories.privilegeFactory()

}
