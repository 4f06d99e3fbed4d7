package app.search7

import v4.BaseMvpPresenter
import v4.BaseView

class SearchPresenter(view: SearchView, dataSource: SearchDataSource) : BaseMvpPresenter<SearchView, SearchDataSource>(view, dataSource), BaseView
