/*
 * Closed set of app-search screen states: idle or results.
 */
package com.rallato.clientapp.search.app

sealed interface SearchState
