/*
 * Response wrapper whose data carries the What search-tab configuration.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapFunny(
    override var data: What
) : Bean<What>()
