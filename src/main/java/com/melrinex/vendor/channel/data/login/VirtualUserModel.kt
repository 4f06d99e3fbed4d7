/*
 * Holds nine mutable string fields that kotlinx.serialization can encode and decode.
 */
package com.melrinex.vendor.channel.data.login

import kotlinx.serialization.Serializable

/**
 * Every property defaults to an empty string, so decoding input that omits a field still builds an
 * instance.
 */
@Serializable
class VirtualUserModel (
    var visitorId: String = "",
    var visitorName: String = "",
    var cityCode: String = "",
    var countyCode: String = "",
    var deviceToken: String = "",
    var identifier: String = "",
    var imei: String = "",
    var platformType: String = "",
    var provinceCode: String = "",
)
