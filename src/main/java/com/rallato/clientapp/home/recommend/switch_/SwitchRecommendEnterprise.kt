/*
 * Models the recommend-enterprise card as an optional intention company plus a mutable login flag,
 * supplies its holder metadata through getFactory, and can be carried inside Wrapper as a Bean's
 * data.
 */
package com.rallato.clientapp.home.recommend.switch_

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import ui.home.recommend.getFactory

data class SwitchRecommendEnterprise(
    val intentionCompanyVO: CompanyInfo? = null, var isLogin: Boolean = false
) : IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return getFactory()
    }

    class Wrapper(data: SwitchRecommendEnterprise) : Bean<SwitchRecommendEnterprise>() {
        override var data = data
    }
}
