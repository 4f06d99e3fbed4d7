package com.rallato.client.webview

import com.google.gson.JsonElement
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.bean.RightNavButtonItems
import com.rallato.clientapp.widget.webview.bean.TitleSearchState
import org.json.JSONObject

/**
 * What the page's JavaScript bridge may ask of the container (activity or fragment) that shows it.
 */
interface WebViewActions {
    /** 0 closes the container, any other type goes back in the page history first. */
    fun handleBack(openBackType: Int)

    fun handleSearch(status: Int, key: String?, channelCode: String?, logParams: JsonElement?)

    fun openPage(url: String?)

    /** Adds a title-bar action that opens the original page [page]. */
    fun openNativePage(page: String, content: String?)

    fun showNavigator(type: String, callbackId: String, paramsJson: String)

    fun showMoreRedPoint(show: Boolean)

    fun showEnterpriseFilter(params: JSONObject)

    fun setRightNavItems(items: RightNavButtonItems?)

    fun setBottomButton(buttonItem: ButtomItem?)

    fun setTitle(title: String)

    fun setNavBarVisible(visible: Boolean)

    fun setSearchBarVisible(visible: Boolean)

    fun setTitleBarState(type: Int, status: Int)

    fun setTitleSearchState(data: TitleSearchState)

    fun setStatusBarStyle(statusBarColor: Int, useDarkFont: Boolean)

    fun showProgressDialog()

    fun closeProgressDialog()
}
