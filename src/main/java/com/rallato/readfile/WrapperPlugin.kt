/*
 * Response wrapper carrying a PluginBean as its generic data field.
 */
package com.rallato.readfile

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 * 插件实体的包装类
 */
class WrapperPlugin(data: PluginBean) : Bean<PluginBean>() {

    override var data: PluginBean = data
}
