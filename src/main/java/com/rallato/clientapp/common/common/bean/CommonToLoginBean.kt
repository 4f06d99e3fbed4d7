/*
 * Carries the business source and register page that the login holder reads on click.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 描述 ： 登录的引导页--公共
 */
class CommonToLoginBean(
    var businessSource: String? = null,
    var registerPage: String? = null
): IApiBean, HolderMetaDataProvider {

    /**
     * Set once per instance, at construction, from getLoginHolder.
     */
    override val holderMetaData: HolderMetaData<*, *> = getLoginHolder()

}
