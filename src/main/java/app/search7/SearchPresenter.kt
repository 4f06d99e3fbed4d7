/*
 * Binds a SearchView to a SearchDataSource through BasePresenter and also declares BaseView.
 */
package app.search7

import op.BasePresenter
import v4.BaseView

class SearchPresenter(view: SearchView, dataSource: SearchDataSource) : BasePresenter<SearchView, SearchDataSource>(view, dataSource), BaseView
