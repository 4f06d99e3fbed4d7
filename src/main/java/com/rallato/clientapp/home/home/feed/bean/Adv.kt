/*
 * Advert record from the API, marked PageOrdered, with a mutable page order and report counter
 * beside its fixed fields.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.model.PageOrdered
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * The two body fields are left out of equals and copy, so a copy starts both at 0.
 */
data class Adv(
    val advertsId: String,
    val appPath: String,
    val channelCodes: String,
    val channelJson: String,
    val href: String,
    val id: String,
    val name: String,
    val picImg: String,
    val remarks: String,
    val site: Int,
    val sort: Int,
    val title: String,
    val type: Int
) : IApiBean, PageOrdered {

    /***
     * 第几页开始被加载到的
     */
    override var pageOrder = 0

    /**
     * 已经上报的次数性统计
     */
    var reportCount = 0

}
