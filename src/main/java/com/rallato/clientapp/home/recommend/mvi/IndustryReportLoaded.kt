package com.rallato.clientapp.home.recommend.mvi

import app.home.industry.IndustryReportItem

/**
 * 行业报告加载完成
 */
internal class IndustryReportLoaded(val data: IndustryReportItem) : RecommendIntent
