/*
 * Enumerates six load states, including failure, empty results and no more data.
 */
package com.melrinex.lib.view

enum class LoadStatus {
    IDEA,
    LOADING,
    SUCCEED,
    FAILURE,
    EMPTY,
    NO_MORE
}
