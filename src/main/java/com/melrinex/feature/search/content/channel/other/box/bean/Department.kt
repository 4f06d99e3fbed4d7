/*
 * Holds one department's decoded fields, all nullable, plus two styled display strings that
 * serialization skips.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import androidx.compose.ui.text.AnnotatedString
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Department(
    val departmentId: String?,
    val departmentName: String?,
    val departmentStringType: String?,
    val departmentIntType: String?,
    val projectNum: Int?,
    val publicityEnterpriseNum: Int?,
    val rank: Int?,
    val areaBoxUrl: String?
){
    /**
     * Never decoded, so each instance needs this assigned before any read, or Kotlin throws
     * UninitializedPropertyAccessException; the same holds for showEnterpriseStr.
     */
    @Transient
    lateinit var showPolicyStr :AnnotatedString

    @Transient
    lateinit var showEnterpriseStr :AnnotatedString
}
