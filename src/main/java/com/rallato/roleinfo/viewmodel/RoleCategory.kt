/*
 * Lists three categories, each carrying the lowercase string key stored in type.
 */
package com.rallato.roleinfo.viewmodel

enum class RoleCategory(val type: String) {

    INDUSTRY("industry"), ROLE("role"), TOPICS("topics")
}
