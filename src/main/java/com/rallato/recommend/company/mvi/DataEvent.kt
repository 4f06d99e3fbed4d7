/*
 * Company event that carries a RecommendCompanyUi value as its payload.
 */
package com.rallato.recommend.company.mvi

import app.company.RecommendCompanyUi

class DataEvent(val data: RecommendCompanyUi) : CompanyEvent
