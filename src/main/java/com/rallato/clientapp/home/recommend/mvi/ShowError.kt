package com.rallato.clientapp.home.recommend.mvi

/**
 * 显示错误
 */
internal class ShowError(val error: String?) : RecommendIntent
