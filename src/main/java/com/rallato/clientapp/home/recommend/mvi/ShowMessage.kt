package com.rallato.clientapp.home.recommend.mvi

/**
 * 显示提示消息
 */
internal class ShowMessage(val msg: String) : RecommendIntent
