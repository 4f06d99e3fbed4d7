/*
 * Response wrapper whose data field holds a SearchRecommend payload.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapSearchRecommend(
    override var data: SearchRecommend
) : Bean<SearchRecommend>()
