/*
 * Holds a list section header's text, colour and optional click action, and always renders it
 * through the title holder factory.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.content.Context
import app.ui4.QzdContext
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories

class GlobalSearchTitleBean : IApiBean, HolderMetaDataProvider {

    var title: String? = null

    var titleStr: CharSequence? = null

    var titleValueStr : CharSequence? = null

    // 标题字体颜色
    var textColor: Int? = null

    // 点击事件
    var action: ((Context, QzdContext) -> Unit)? = null

    var isShowAction : Boolean = true
    var dataType: String? = null

    /**
     * The factory is called once, when the instance is created, not on each read.
     */
    override val holderMetaData: HolderMetaData<*, *> = HolderFactories.titleFactory()
}
