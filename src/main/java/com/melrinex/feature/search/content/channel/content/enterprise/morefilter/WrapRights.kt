/*
 * Response wrapper that fixes WrapBase's payload to a mutable Rights value for serialization.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapRights(override var data: Rights) :
    WrapBase<Rights>()
