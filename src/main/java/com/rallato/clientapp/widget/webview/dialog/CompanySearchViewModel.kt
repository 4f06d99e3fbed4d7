/*
 * Loads company lists and a tip string over HTTP and exposes them as LiveData for the company
 * search dialog. Each response is a wrapped list whose items are tagged before anyone sees them.
 * History items are marked as history, show a logo and get the history label, while search items
 * hide the logo and get the search label. loadCompanies and loadTip subscribe themselves and are
 * disposed in onCleared. searchCompanies instead returns its stream for the caller to subscribe to
 * and dispose.
 */
package com.rallato.clientapp.widget.webview.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.highlightMatches
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import network2.HttpClient
import network2.parseJsonAsync
import android.graphics.Color

class CompanySearchViewModel : ViewModel() {

    private val disposables by lazy { createDisposables() }

    private val searchResults = MutableLiveData<List<CompanySearchBean>>()

    private val tipValue = MutableLiveData<String>()
    val tipLiveData: LiveData<String> = tipValue

    val searchResultsData: LiveData<List<CompanySearchBean>> = searchResults

    private fun createDisposables(): CompositeDisposable {
        return CompositeDisposable()
    }

    /**
     * Mutates the parsed beans in place and returns the same list. A null config leaves rightLabel
     * null, which hides the row's label.
     */
    private fun applyHistoryLabels(configBean: CompanyCustomConfigBean?, dataWrap: CompanySearchBean.CompanySearchWrapBean): List<CompanySearchBean> {
        dataWrap.data.forEach {
            it.isHistory = true
            it.isShowLogo = true//历史记录列表默认显示logo
            it.rightLabel = configBean?.historyListLabelStr
        }
        return dataWrap.data
    }

    fun loadCompanies(url: String, configBean: CompanyCustomConfigBean?) {
        val observable = HttpClient.apiService.get(url, emptyMap()).parseJsonAsync(
            CompanySearchBean.CompanySearchWrapBean::class.java
        )
        // Errors are dropped, so on failure searchResultsData keeps its previous value.
        observable.map { dataWrap ->
            applyHistoryLabels(configBean, dataWrap)
        }.subscribe({ companies ->
            searchResults.value = companies
        }, {
            // 忽略错误
        }).addTo(disposables)
    }

    /**
     * isHistory is not touched here, so search items keep whatever value parsing gave them.
     */
    private fun applySearchLabels(configBean: CompanyCustomConfigBean?, dataWrap: CompanySearchBean.CompanySearchWrapBean): List<CompanySearchBean> {
        dataWrap.data.forEach {
            it.isShowLogo = false
            it.rightLabel = configBean?.searchListLabelStr
        }
        return dataWrap.data
    }

    /**
     * The key is sent as a JSON body field and paired with the results, so the caller can tell
     * which query each emission answers. Nothing is subscribed here, so the request starts only
     * when the caller subscribes.
     */
    fun searchCompanies(url: String, searchKey: String, configBean: CompanyCustomConfigBean?): Observable<Pair<String, List<CompanySearchBean>>> {
        val body = HashMap<String, String>()
        body["searchKey"] = searchKey
        val observable = HttpClient.apiService.postJson(url, body).parseJsonAsync(
            CompanySearchBean.CompanySearchWrapBean::class.java
        )
        return observable.map { dataWrap ->
            applySearchLabels(configBean, dataWrap)
        }.highlightMatches(searchKey, Color.parseColor("#3981F4")).flatMap {
            Observable.just(Pair(searchKey, it))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any request still in flight from loadCompanies or loadTip.
        disposables.clear()
    }

    private fun StringBean.extractData() = this.data

    /**
     * Posts an empty JSON body and publishes the response's data string to tipLiveData. Failures
     * are ignored.
     */
    fun loadTip(url: String){
        val body = HashMap<String, String>()
        val observable = HttpClient.apiService.postJson(url, body).parseJsonAsync(
            StringBean::class.java
        )
        observable.map {
            it.extractData()
        }.subscribe({
            tipValue.value = it
        }, {
            // 忽略错误
        }).addTo(disposables)
    }

}
