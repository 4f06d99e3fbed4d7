/*
 * Empty marker type shared by DataIntent, ErrorIntent, ListIntent and SelectEnterpriseIntent.
 */
package com.rallato.clientapp.home.recommend.mvi

interface RecommendIntent
