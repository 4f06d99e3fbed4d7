/*
 * Sealed root type for the company events DataEvent, ErrorEvent, LoadEvent, ReloadEvent and
 * ResultEvent.
 */
package com.rallato.recommend.company.mvi

sealed interface CompanyEvent
