/*
 * Describes a partner record decoded with kotlinx.serialization, plus a styled text field that
 * must be filled in separately.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import androidx.compose.ui.text.AnnotatedString
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property defaults to null, so JSON missing any key still decodes.
 */
@Serializable
data class BossPartner(
    /**
     * 合作人id
     */
    val partner_pid: String? = null,
    val appUrl: String? = null,

    /**
     * 合作人名字
     */
    var partner_name: String? = null,

    /**
     * 合作人头像
     */
    val partner_person_logo: String? = null,

    /**
     * 合作时长
     */
    val coo_time: Int? = null,

    /**
     * 合作公司
     */
    val coo_company_id: List<String>? = null,
    val coo_company_name: List<String>? = null,
    val coo_company: List<PartnerCompany>? = null,
) {
    /**
     * Left out of serialization, so it must be assigned after decoding before any read.
     */
    @Transient
    lateinit var showCooTime: AnnotatedString
}
