/*
 * Wraps an EnterpriseObservationData value as a RecommendIntent for intent handling.
 */
package com.rallato.clientapp.home.recommend.mvi

import observation.EnterpriseObservationData

class DataIntent(val data: EnterpriseObservationData) : RecommendIntent
