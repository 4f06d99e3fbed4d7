/*
 * Loading, success with a list of filter groups, and error states of a filter request.
 */
package com.rallato.clientapp.container.webold.select

sealed class FilterState {
    class Loading : FilterState()
    class Success(val filters: List<MoreFilter>) : FilterState()
    class Error : FilterState()
}
