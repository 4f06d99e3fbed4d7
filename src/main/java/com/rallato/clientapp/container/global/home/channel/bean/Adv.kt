/*
 * Describes one advert entry from the API: its id, title, image, link and channel fields, all
 * optional. Through HolderMetaDataProvider it names the list delegate used to show it.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.advDelegate
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

open class Adv(
    val advertsId: String? = null,
    val appPath: String? = null,
    val channelCodes: String? = null,
    val channelJson: String? = null,
    val href: String? = null,
    val id: String? = null,
    val name: String? = null,
    val picImg: String? = null,
    val remarks: String? = null,
    val site: Int? = null,
    val sort: Int? = null,
    val title: String? = null,
    val type: Int? = null,
) : IApiBean, HolderMetaDataProvider {
    /**
     * Every Adv, and any subclass that does not override this, returns the same advDelegate as its
     * holder metadata.
     */
    override val holderMetaData: HolderMetaData<*, *> get() {
        return advDelegate
    }
}
