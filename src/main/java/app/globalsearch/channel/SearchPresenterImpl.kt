/*
 * Runs global-search requests and hands their results to a SearchView. A channel search goes
 * through the data source, switches to the main thread, hides loading when it ends and keeps its
 * subscription in searchDisposable. JSON, hot-word and enterprise-phone requests bind progress to
 * a StateView and join the inherited compositeDisposable. destroy disposes the channel
 * subscription and hides loading.
 */
package app.globalsearch.channel

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.container.global.home.bean.WrapPrivilege
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addToCompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import op.BasePresenter
import network2.HttpClient
import org.json.JSONObject
import app.signature.viewmodel.StateView

class SearchPresenterImpl(
    view: SearchView, dataSource: SearchDataSource
) : BasePresenter<SearchView, SearchDataSource>(view, dataSource), SearchPresenter {

    /**
     * Holds the latest channel-search subscription so destroy can dispose it.
     */
    private var searchDisposable: Disposable? = null
    // Named apart on the JVM: BasePresenter has its own getDisposables().
    @get:JvmName("searchDisposables")
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    override fun loadChannel(
        channelCode: String,
        type: Int,
        isHotWord: Boolean,
        searchKey: String,
        pagingDataHelper: PagingDataHelper,
        isNeedReport: Boolean,
        params: JSONObject?
    ) {
            // Results reach the view on the main thread, and doFinally hides loading on success,
            // on error or on disposal.
            val ob = dataSource.searchChannel(
                channelCode,
                type,
                isHotWord,
                searchKey,
                params,
                pagingDataHelper
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    view?.hideLoading()
                }
            // isNeedReport, searchKey and params are handed back unchanged with the result for the
            // view to use.
            searchDisposable = ob.subscribe({
                view?.showChannelList(it, isNeedReport,searchKey, params)
            }, {
                view?.showError(it, searchKey)
            })
    }

    override fun destroy() {
        // Runs SearchPresenter's default destroy, which does nothing, before the local cleanup.
        super<SearchPresenter>.destroy()
        disposables.clear()
        searchDisposable?.dispose()
        view?.hideLoading()

    }

    override fun searchByJson(json: String, iStateView: StateView) {
            dataSource.searchByJson(json).bindStateViewObservable(iStateView, view)
                .subscribe({
                    // Only a code of 0 shows the URL, and any other code leaves the view
                    // unchanged.
                    if(it.code == 0){
                        view?.showUrl(it.data)
                    }
                },{

                })
                .addToCompositeDisposable(compositeDisposable)
    }

    override fun loadHotWords(iStateView: StateView) {
            dataSource.fetchHotWords().bindStateViewObservable(iStateView, view)
                .subscribe({
                    if(it.code == 0){
                        view?.showHotWordsUrl(it.data)
                    }
                },{

                })
                .addToCompositeDisposable(compositeDisposable)
    }

    override fun loadEnterprisePhone(params: Map<String, String>, iStateView: StateView) {
        // Calls the enterprise phone list endpoint through HttpClient rather than the data source,
        // sending params as given and parsing the reply as WrapPrivilege. The same params go back
        // to the view with the data.
        HttpClient.request(
            HttpClient.client().create(
                "/qzd-bff-app/qzd/v1/integral/findEnterprisePhoneList",
                params
            ),
            WrapPrivilege::class.java
        ).subscribe({
            view?.showEnterprisePhone(it.data, params)
        },{

        }).addToCompositeDisposable(compositeDisposable)
    }


}
