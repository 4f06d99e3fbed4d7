/*
 * Bridges ContentView and ContentRepository with RxJava. Each load call disposes its previous
 * subscription before starting a new one, and results go to the view. detach cancels both streams
 * and drops the view, so any later callback does nothing.
 */
package com.rallato.clientapp.me.content.content

import com.rallato.clientapp.common.common.PagingDataHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContentPresenterImpl(
    private var view: ContentView?,
    private val repository: ContentRepository
) : ContentPresenter {

    private var pagingDisposable: Disposable? = null
    private var loadDisposable: Disposable? = null
    init {
        view?.setPresenter(this)
    }

    override fun loadContent(params: String) {
        // Disposing first means only the latest action request can report to the view.
        loadDisposable?.dispose()
        loadDisposable = repository.submitAction(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view?.onActionSuccess()
                },
                { throwable ->
                    view?.showActionError(throwable.message ?: "取消失败")
                }
            )
    }

    override fun loadPage(
        pagingDataHelper: PagingDataHelper,
        params: Map<String, String>?
    ) {
        pagingDisposable?.dispose()
        // Unlike loadContent, no schedulers are applied here, so the view is called on whatever
        // thread fetchPage's Observable emits on. totalSize is read when each list arrives, not
        // when loadPage is called.
        pagingDisposable = repository.fetchPage(pagingDataHelper, params)
            .subscribe(
                { list ->
                    view?.showPage(pagingDataHelper.totalSize,list)
                },
                { throwable ->
                    view?.showLoadError(throwable.message?:"")
                }
            )
    }

    override fun detach() {
        pagingDisposable?.dispose()
        loadDisposable?.dispose()
        view=null
    }
}
