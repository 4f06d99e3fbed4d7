/*
 * Serializable response wrapper whose data payload is a nullable HotCity list.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapHotCity(override val data: List<HotCity>?) : WrapBase<List<HotCity>?>() {

}
