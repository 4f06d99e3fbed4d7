/*
 * Response wrapper whose data field holds a GlobalSearchEightPlusTwo payload.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapGlobalSearchEightPlusTwo(
    override var data: GlobalSearchEightPlusTwo
) : Bean<GlobalSearchEightPlusTwo>()
