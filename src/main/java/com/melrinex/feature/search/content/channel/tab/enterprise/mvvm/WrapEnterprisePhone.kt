/*
 * Serializable wrapper that overrides WrapBase's data property with a required EnterprisePhoneBean
 * payload.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise.mvvm

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapEnterprisePhone(override val data: EnterprisePhoneBean) :
    WrapBase<EnterprisePhoneBean>()
