/*
 * Sealed root of the home events, so a when over its subtypes can be exhaustive.
 */
package com.rallato.clientapp.home.home.mvvm

sealed interface HomeEvent
