/*
 * Wraps a Throwable as a RecommendIntent so failures travel like other intents.
 */
package com.rallato.clientapp.home.recommend.mvi

class ErrorIntent(val throwable: Throwable) : RecommendIntent
