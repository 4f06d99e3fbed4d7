/*
 * Declares the actions a search screen asks for: loading a channel page, a JSON search, hot words
 * and enterprise phone numbers, where the last three report progress through the given StateView.
 */
package app.globalsearch.channel

import com.rallato.clientapp.common.common.PagingDataHelper
import op.BaseMvpView
import org.json.JSONObject
import app.signature.viewmodel.StateView

interface SearchPresenter: BaseMvpView{
    fun loadChannel(channelCode: String,
                    type: Int,
                    isHotWord: Boolean,
                    searchKey: String,
                    pagingDataHelper: PagingDataHelper,
                    isNeedReport: Boolean,
                    params: JSONObject?)
    /**
     * The default body does nothing, so implementers need not override it.
     */
    fun destroy() = Unit

    fun searchByJson(json: String, iStateView: StateView)


    /**
     * 获取联想热词
     */
    fun loadHotWords(iStateView: StateView)

    fun loadEnterprisePhone(params: Map<String, String>, iStateView: StateView)
}
