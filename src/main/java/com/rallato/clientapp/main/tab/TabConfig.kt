/*
 * Bean with a zip reference, its md5 and the per-tab configs; the md5 doubles as the tag.
 */
package com.rallato.clientapp.main.tab

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class TabConfig(
    val androidZip: String?,
    val androidMd5: String?,
    val android: List<Config>
) : IApiBean{
    fun getTag(): String? {
        return androidMd5
    }
}
