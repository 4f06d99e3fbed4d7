/*
 * Holds the title text for the home info-flow header row and supplies the holder metadata used to
 * render that row.
 */
package com.rallato.clientapp.home.home.channel2.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import home.infoflow.InfoFlowTitleDelegates

/*
    首页信息流标题数据
 */
data class InfoFlowTitleBean(
        val title: String = "商业快讯"
) : IApiBean,HolderMetaDataProvider{
    override val holderMetaData get() = InfoFlowTitleDelegates.getTitleDelegate()
}
