/*
 * Search view contract with Any as BaseSearchView's type argument; it adds no members.
 */
package app.search7

import v4.BaseSearchView

interface SearchView:BaseSearchView<Any> {

}
