/*
 * Typed Bean wrapper whose data field holds a Rights value.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 * 权限
 */
class WrapRights(data: Rights) : Bean<Rights>() {
    override var data: Rights = data
}
