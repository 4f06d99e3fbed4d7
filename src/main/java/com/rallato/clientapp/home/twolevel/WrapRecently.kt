/*
 * Holds a Recently as the overridden data property of Bean<Recently>.
 */
package com.rallato.clientapp.home.twolevel

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 * 首页-应用
 */
class WrapRecently(data: Recently) : Bean<Recently>() {
    override var data: Recently = data
}
