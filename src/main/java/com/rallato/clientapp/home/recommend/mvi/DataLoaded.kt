package com.rallato.clientapp.home.recommend.mvi

import app.landatra.PatentRegionalReport

/**
 * 数据加载完成事件
 *
 * @param data 拉取到的数据
 */
internal class DataLoaded(val data: PatentRegionalReport) : RecommendIntent
