/*
 * Declares the callbacks the search presenter drives: a channel page or an error tagged with its
 * search key, URLs from the JSON and hot-word searches, enterprise phone data, and hiding the
 * loading indicator.
 */
package app.globalsearch.channel

import com.rallato.clientapp.container.global.home.bean.EnterprisePhone
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import app.model.UiDataSource
import op.Adapter
import op.ToastView
import org.json.JSONObject

interface SearchView : Adapter<SearchPresenter>, ToastView, UiDataSource {

    fun showChannelList(list: CommonListWrapBean,isNeedReport: Boolean, searchKey: String, requestParams: JSONObject?)
    fun showError(error: Throwable, searchKey: String)

    fun showUrl(url: String)

    fun showHotWordsUrl(url: String)

    fun showEnterprisePhone(data: EnterprisePhone, params: Map<String, String>)

    fun hideLoading()

}
