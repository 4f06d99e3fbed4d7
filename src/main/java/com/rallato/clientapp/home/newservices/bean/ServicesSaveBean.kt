/*
 * Carries an application type with a string key and value as an API bean.
 */
package com.rallato.clientapp.home.newservices.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ServicesSaveBean(
    val applicationType: Int,
    val key: String,
    val value: String,
) : IApiBean
