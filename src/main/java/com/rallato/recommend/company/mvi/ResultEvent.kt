/*
 * Company event that wraps a non-null result string held in a private property.
 */
package com.rallato.recommend.company.mvi

class ResultEvent(private val result: String) : CompanyEvent
