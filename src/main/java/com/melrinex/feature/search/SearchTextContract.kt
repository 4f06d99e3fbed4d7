/*
 * Sealed marker type; implementations must share this module and package.
 */
package com.melrinex.feature.search

sealed interface SearchTextContract
