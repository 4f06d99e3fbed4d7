/*
 * Serializable response wrapper whose data field carries the decoded StandardFilterBean filter
 * options.
 */
package com.melrinex.feature.search.content.channel.content.standard

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapStandFilterBean(override var data: StandardFilterBean) : WrapBase<StandardFilterBean>()
