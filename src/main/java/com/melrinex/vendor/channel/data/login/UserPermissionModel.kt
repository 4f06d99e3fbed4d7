/*
 * Serializable permission data: an optional list of strings and a super-admin flag that defaults
 * to false.
 */
package com.melrinex.vendor.channel.data.login

import kotlinx.serialization.Serializable

@Serializable
data class UserPermissionModel(
    val applicationJsons: List<String>? = null,
    val superAdmin: Boolean = false
)
