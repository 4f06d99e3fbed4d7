/*
 * Serializable publication record whose nullable fields have no defaults, so kotlinx decoding with
 * default settings needs every key present, even when its value is null.
 */
package com.melrinex.feature.search.content.channel.tab.brinono

import kotlinx.serialization.Serializable

@Serializable
class PerPublication (
    val publication_id: String?,
    val publication_name_ori: String?,
    val publication_year: String?,
    val publication_type: String?,
   val meeting_place: String?,
    val publisher_organ:String?,
    val page_numbers:String?,
    val page_count:String?,
    val volume:String?,
    val vol:String?,
    val issn_number:String?,
    val level: List<String>?,
)
