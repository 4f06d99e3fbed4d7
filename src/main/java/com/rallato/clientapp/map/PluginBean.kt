package com.rallato.clientapp.map

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The map plugin APK offered by the app configuration (qzd-bff-app/dictionary/getConfig, key
 * app_android_patch_file_config): its MD5 and where to download it.
 */
data class PluginBean(val file_md5: String? = null, val file_url: String? = null) : IApiBean

/** The plugin files of that configuration entry; only the map plugin is read. */
data class PluginSet(val map_file: PluginBean? = null) : IApiBean

class WrapPluginSet(override var data: PluginSet) : Bean<PluginSet>()
