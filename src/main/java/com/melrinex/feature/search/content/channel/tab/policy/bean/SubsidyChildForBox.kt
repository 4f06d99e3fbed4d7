/*
 * Holds subsidy data for four administrative levels (country, province, city and county), each
 * with a code, a description, a numeric amount and a string form of it, plus an address.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so the generated serializer decodes a payload
 * that omits any of these keys, leaving those properties null.
 */
@Serializable
data class SubsidyChildForBox(

        val address: String? = null,

        val cityCode: String? = null,

        val cityDesc: String? = null,
        val cityName: String? = null,
        val citySubsidy: Double? = null,

        val citySubsidyStr: String? = null,


        val countryCode: String? = null,

        val countryDesc: String? = null,

        val countrySubsidy: Double? = null,

        val countrySubsidyStr: String? = null,

        val countyCode: String? = null,

        val countyDesc: String? = null,
        val countyName: String? = null,
        val countySubsidy: Double? = null,

        val countySubsidyStr: String? = null,


        val provinceCode: String? = null,

        val provinceDesc: String? = null,
        val provinceName: String? = null,
        val provinceSubsidy: Double? = null,

        val provinceSubsidyStr: String? = null
)
