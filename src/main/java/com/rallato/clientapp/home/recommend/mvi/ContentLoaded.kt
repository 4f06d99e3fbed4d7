package com.rallato.clientapp.home.recommend.mvi

import app.home.recommend.CooperationPartners

/**
 * 内容加载完成
 */
internal class ContentLoaded(val data: CooperationPartners) : RecommendIntent
