/*
 * Describes one department and its category; every field may be absent, so missing keys decode to
 * null rather than failing.
 */
package com.melrinex.feature.search.content.channel.content.policy.department.mvvm

import kotlinx.serialization.Serializable

@Serializable
data class Department(
    val categoryId: String? = null,
    val categoryName: String? = null,
    val departmentId: String? = null,
    val departmentName: String? = null,
)
