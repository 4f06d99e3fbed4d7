/*
 * Home page configuration received as an API bean, with image, colour and link fields.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class HomeConfig(
    val background: String?,
    val backgroundColour: String?,
    val lpUrl: String?,
    val qzdLogo: String?,
    val spaceFlag: Int = 0,
    val spaceIcon: String?
) : IApiBean {

    /**
     * True for any non-zero spaceFlag; the default 0 gives false.
     */
    fun kcIsExist(): Boolean {
        return spaceFlag != 0
    }
}
