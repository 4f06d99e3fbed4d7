/*
 * The sealed root of the action types that SearchVM.setAction accepts and exposes through action.
 */
package com.melrinex.feature.search

sealed interface SearchAction
