/*
 * Response item for a history search image, with Wrapper holding a list of these as the data of a
 * BeanList.
 */
package com.rallato.clientapp.search.photo.album.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *  @Desc :按下图搜历史图片
 */
data class HistorySearchImageBean(
    val id: Int,
    val imageId: Int,
    val url: String? = null
) : IApiBean {
    class Wrapper(override var data: List<HistorySearchImageBean>) : BeanList<HistorySearchImageBean>()
}
