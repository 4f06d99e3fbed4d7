/*
 * Requests periodical items through Router and passes either the result list or a fixed error
 * message to its view. The constructor registers this presenter with the view.
 */
package app.search

import android.net.Uri
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import unnamed.Router

class PeriodicalPresenter(private var view: PeriodicalView?) : Presenter {

  init {
    view?.setPresenter(this)
  }

  private var disposable: Disposable? = null

  override fun get() {
    // Disposing the previous subscription first means only the latest request delivers results to
    // the view.
    disposable?.dispose()
    disposable = (Router.request(
        Uri.parse("qzd://app/search/bridge/getPeriodical"),
        "businessSource" to "APP首页-千企千面-期刊推荐频道-单条期刊"
    ) as Observable<List<HolderMetaDataProvider>>?)
        ?.subscribe(
            {
              view?.showItems(it)
            },
            {
              view?.showError("请求失败")
            }
        )
  }
}
