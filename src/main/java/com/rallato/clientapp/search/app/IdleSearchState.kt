/*
 * Initial search state, held until a search first returns results.
 */
package com.rallato.clientapp.search.app

object IdleSearchState : SearchState
