package com.melrinex.feature.search.content.channel.content.enterprise

import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray

/**
 * Each level is written only when every level above it was written. An empty id counts as absent.
 * For example, with a province and a district but an empty city, only address_code_prov is
 * written.
 */
fun buildAddressJson(choice: AddressSelectionState): JsonObject = buildJsonObject {
    val provCode = choice.getSelectedProvince()?.id?.takeIf { it.isNotEmpty() } ?: return@buildJsonObject
    putJsonArray("address_code_prov") { add(provCode) }

    val cityCode = choice.getSelectedCity()?.id?.takeIf { it.isNotEmpty() } ?: return@buildJsonObject
    putJsonArray("address_code_city") { add(cityCode) }

    val distCode = choice.getSelectedDistrict()?.id.orEmpty().ifEmpty { return@buildJsonObject }
    putJsonArray("address_code_dist") { add(distCode) }
}

/**
 * Builds industry filter JSON object for the API query.
 *
 * - Level 1 selected → adds industry_code_1 and industry_name_1
 * - Level 2 selected → also adds industry_code_2 and industry_name_2
 * - Level 3 selected → also adds industry_code_3 and industry_name_3
 *
 * A level is added only when its code is non-empty and all higher levels were added.
 */
fun buildIndustryJson(v: IndustryVM): JsonObject = buildJsonObject {
    val c1 = v.savedLevel1?.industry_code?.takeIf { it.isNotEmpty() } ?: return@buildJsonObject
    putJsonArray("industry_code_1") { add(c1) }
    // A null name is still written, as a JSON null inside the array, whenever the code is present.
    putJsonArray("industry_name_1") { add(v.savedLevel1?.industry_name) }

    val c2 = v.savedLevel2?.industry_code?.takeIf { it.isNotEmpty() } ?: return@buildJsonObject
    putJsonArray("industry_code_2") { add(c2) }
    putJsonArray("industry_name_2") { add(v.savedLevel2?.industry_name) }

    val c3 = v.savedLevel3?.industry_code?.takeIf { it.isNotEmpty() } ?: return@buildJsonObject
    putJsonArray("industry_code_3") { add(c3) }
    putJsonArray("industry_name_3") { add(v.savedLevel3?.industry_name) }
}
