/*
 * Data for one video service card, with its id, type, name, title, label and good-at list. Wrapper
 * is the ListBean of these cards.
 */
package com.rallato.clientapp.shortvideo.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean

data class VideoServiceCardBean(
    var detailUrl: String? = null,
    var id: String? = null,
    var cardType: Int? = 0,
    var cardName: String? = null,
    var title: String? = null,
    var labelName: String? = null,
    var goodAt: List<String>? = null
) : IApiBean {

    class Wrapper : ListBean<VideoServiceCardBean>()
}
