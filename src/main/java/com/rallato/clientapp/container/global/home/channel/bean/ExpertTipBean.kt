/*
 * Carries tip texts for expert results and names the holder that renders them. ExpertTipWrapBean
 * groups result, top and achievement tips, and ExpertTipWrapBeanX wraps that group as the data of
 * a Bean.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories.expertTipFactory

class ExpertTipBean : IApiBean, HolderMetaDataProvider {
    var tips: List<String>? = null
    var title: String? = null
    var line: Int? = null
    var businessCode: String? = null

    /**
     * A getter, so expertTipFactory is called on every read rather than stored once.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = expertTipFactory()
    
    class ExpertTipWrapBean(
        val resultTips: ExpertTipBean?,
        val topTips: ExpertTipBean?,
        var resultAchievementTips: ExpertTipBean?
    ) : IApiBean {
        class ExpertTipWrapBeanX(data: ExpertTipWrapBean) : Bean<ExpertTipWrapBean>() {
            override var data = data
        }
    }
}
