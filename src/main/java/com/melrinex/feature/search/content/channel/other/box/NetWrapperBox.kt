/*
 * Serializable network response wrapper that narrows WrapBase's overridden data property to a
 * WrapperBox payload.
 */
package com.melrinex.feature.search.content.channel.other.box

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class NetWrapperBox(override var data: WrapperBox) : WrapBase<WrapperBox>()
