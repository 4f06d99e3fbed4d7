package com.rallato.clientapp.home.recommend.mvi

/**
 * 显示 toast
 */
internal class ShowToast(msg: String) : RecommendIntent
