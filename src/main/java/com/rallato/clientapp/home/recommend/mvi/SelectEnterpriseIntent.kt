/*
 * Wraps the chosen Enterprise as a RecommendIntent that carries a selection.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.Enterprise

class SelectEnterpriseIntent(val selectEnterprise: Enterprise) : RecommendIntent
