/*
 * Holds one department and its category; all four fields are nullable and default to null.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Department(
    val categoryId: String? = null,
    val categoryName: String? = null,
    val departmentId: String? = null,
    val departmentName: String? = null
) : IApiBean
