/*
 * Loads expert search results and search history for the view through the data source. A searched
 * key is stored in history and echoed to the view as a list item with the same holder meta used
 * for hot and history keys. Loading experts either fetches tips together with the search page or,
 * when the caller already has a tip, runs the search alone; every subscription goes into
 * mDisposables.
 */
package industry.expertsearch

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.industry.mvp.IndustryExptSearchContact
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import op.BasePresenter

class ExpertSearchPresenterImpl(
    view: ExpertSearchView,
    dataSource: ExpertSearchDataSource
) : BasePresenter<ExpertSearchView, ExpertSearchDataSource>(view, dataSource),
    ExpertSearchPresenter {

    override fun getHolderMeta(): HolderMetaData<*, *> {
        return CommonBgTextHolderMetas.getWhiteFullMeta()
    }

    override fun search(searchKey: String) {
        val item = dataSource.saveSearchHistory(searchKey)
        view?.addSearchHistory(SearchKeyItemBean(item.searchKey, getHolderMeta()))
    }

    override fun loadExperts(
        curSearchKey: String,
        pagingDataHelper: PagingDataHelper?,
        stateViewHolder: StateViewHolder?,
        isHotSearch: Boolean,
        expertTipBean: ExpertTipBean?
    ) {
        // With no earlier tip, tips and results are fetched together and shown only once both have
        // arrived; a failed search still fails the whole pair and only hides loading.
        if (expertTipBean == null) {
            // a failed tip request yields a placeholder with line = -1, so the search result is still shown
            val observable0 =
                dataSource.getExpertTips().onErrorReturn { ExpertTipBean().also { it.line = -1 } }
            val observable1 = dataSource.searchExperts(curSearchKey, pagingDataHelper, isHotSearch)
                .bindPaging(pagingDataHelper)
            // The BiFunction gets the tip first and the result second, so the pair is swapped:
            // first is the result, second the tip.
            val myObservable = Observable.zip(observable0, observable1,
                BiFunction<ExpertTipBean, IndustryExptSearchContact.WrapperExertBean, Pair<IndustryExptSearchContact.WrapperExertBean, ExpertTipBean>> { t1, t2 ->
                    Pair(t2, t1)
                })
            myObservable.bindStateViewObservable(stateViewHolder, view)
                .subscribe({
                    view?.hideLoading()
                    // Example: if the tip request failed, second carries line -1 and the view
                    // receives null as the tip.
                    view?.showExperts(it.first, if (it.second?.line == -1) null else it.second)
                }, {
                    view?.hideLoading()
                }).addDisposable(mDisposables)
        } else {
            // A tip is already at hand, so only the search runs and null is passed as the tip.
            dataSource.searchExperts(curSearchKey, pagingDataHelper, isHotSearch)
                .bindStateViewObservable(stateViewHolder, view)
                .bindPaging(pagingDataHelper)
                .subscribe({
                    view?.hideLoading()
                    view?.showExperts(wrapperExertBean = it, expertTipBean = null)
                }, {
                    view?.hideLoading()
                }).addDisposable(mDisposables)
        }
    }

}
