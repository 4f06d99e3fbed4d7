package app.copyright.search2

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.CapitalHolderFactories
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindTo
import io.reactivex.Observable
import net.ApiException
import op.BasePresenter

class CopyrightSearchPresenterImpl(view: CopyrightSearchView) :
    BasePresenter<CopyrightSearchView, CopyrightSearchApi>(view, CopyrightSearchApiFactory.create()),
    CopyrightSearchPresenter {

    var searchView: CopyrightSearchView? = view
        private set

    override fun loadCopyrights(ename: String, type: String, eid: String?, pagingDataHelper: PagingDataHelper) {
        val observable = if (pagingDataHelper.isFirstPage()) {
            // Types "P" and "S" each pick their own guide key. Any other type, including an empty
            // one, uses the third key.
            val capitalObservable = CapitalHolderFactories.queryCapitalGuide(
                when (type) {
                    "P" -> "app_1010"
                    "S" -> "app_1011"
                    else -> "app_1009"
                }
            )
            Observable.zip(getDataSource().searchCopyright(ename, type, eid, pagingDataHelper),
                capitalObservable, { data1, data2 ->
                    val total = data1.data.total
                    // 如果是当前页不是第一页，在显示结果表中的时候就用之前的总数数据，不要更新总数
                    if (data1.data.current < 2) {
                        searchView?.showTotal(total)
                    }
                    if (!data2.isEmpty()) {
                        // A new list puts the guide item at index 0, with the records after it in
                        // reply order.
                        ArrayList<HolderMetaDataProvider>().apply {
                            add(data2)
                            addAll(data1.data.records)
                        }
                    } else {
                        data1.data.records
                    }
                })
        } else {
            getDataSource().searchCopyright(ename, type, eid, pagingDataHelper).map {
                val total = it.data.total
                // 如果是当前页不是第一页，在显示结果表中的时候就用之前的总数数据，不要更新总数
                if (it.data.current < 2) {
                    searchView?.showTotal(total)
                }
                return@map it.data.records
            }
        }

        observable.subscribe({ results ->
            searchView?.showResults(results)
        },{
            // ApiException errors are passed on as they are. Any other throwable is wrapped with
            // code -1 and its message, or a fixed fallback text.
            if (it is ApiException) {
                searchView?.showError(it)
            } else {
                getView()?.showError(ApiException(-1, it.message?: "数据获取失败"))
            }
        }).bindTo(getCompositeDisposable())
    }

}
