/*
 * Plugin API payload with optional md5 checksum and download url.
 */
package com.rallato.readfile

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class PluginBean(val md5: String? = null, val fileUrl: String? = null) : IApiBean
