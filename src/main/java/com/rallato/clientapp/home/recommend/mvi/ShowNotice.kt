package com.rallato.clientapp.home.recommend.mvi

/**
 * 提示公告
 */
internal class ShowNotice(val msg: String) : RecommendIntent
