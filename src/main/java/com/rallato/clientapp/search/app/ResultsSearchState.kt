/*
 * Search state carrying the app list returned by a completed search.
 */
package com.rallato.clientapp.search.app

import com.rallato.clientapp.search.app.bean.SearchAppBean

class ResultsSearchState(val results: List<SearchAppBean>) : SearchState
