/*
 * Presenter that subscribes to an item stream obtained through Router and forwards the items, or a
 * failure message, to BidView. It registers itself with the view when constructed.
 */
package app.gallevan

import android.net.Uri
import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import unnamed.Router

public class BidPresenterImpl(private var view: BidView?) : BidPresenter {
    private var disposable: Disposable? = null

    init {
        view?.setPresenter(this)
    }

    override fun loadBids(pagingDataHelper: PagingDataHelper) {
        val obs = Router.route(
            Uri.parse("qzd://app/search/bridge/getBid"),
            "paging" to pagingDataHelper,
            "businessSource" to "APP首页-千企千面-招投标频道-单条招标公告"
        ) as Observable<kotlin.collections.List<HolderMetaDataProvider>>?
        disposable = obs?.subscribe({ view?.showBids(it) }, { view?.showError("失败") })
    }

    override fun detach() {
        // ui执行停止
        view = null
        // The view is cleared first, so a callback that arrives before disposal does nothing.
        disposable?.dispose()
    }
}
