/*
 * Base ViewModel shared by the short-video screens, handling follow, collect and read-count
 * actions through a BaseRepository. Request results come back to the UI as copies of the
 * triggering ItemState on mviBeanLiveData, while subclasses fill videoListLiveData. Subclasses
 * override handleMviBean, call super first and then handle their own action types with
 * subscribeRequest. Every subscription is added to the shared disposables so that they can be
 * cancelled together.
 */
package com.rallato.clientapp.shortvideo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoViewState
import app.video2.BaseRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class BaseVideoViewModel(private val baseRepository: BaseRepository) : ViewModel() {

    /**
     * Shared with subclasses; VideoViewModel clears it to cancel in-flight requests.
     */
    protected val disposables = CompositeDisposable()

    protected val mutableMviBeanLiveData = MutableLiveData<VideoViewState.ItemState>()
    val mviBeanLiveData: LiveData<VideoViewState.ItemState> = mutableMviBeanLiveData

    protected val mutableVideoListLiveData = MutableLiveData<List<VideoBean>>()
    val videoListLiveData: LiveData<List<VideoBean>> = mutableVideoListLiveData

    /**
     * Sends the request's own ItemState back with data replaced by the result, or with success =
     * false and the Throwable as data. No observeOn is applied here, and LiveData.value may only
     * be set on the main thread, so the observable must already deliver there.
     */
    protected fun <T : Any> subscribeRequest(observable: Observable<T>, param: VideoViewState.ItemState) {
        val disposable = observable
            .subscribe({ value ->
                Log.d(javaClass.canonicalName, "updateSingleRequest param:$param value:$value")
                mutableMviBeanLiveData.value = param.copy(data = value)
            }, { e ->
                Log.e(javaClass.canonicalName, "updateSingleRequest param:$param error:${e.message}")
                mutableMviBeanLiveData.value = param.copy(success = false, data = e)
            })
        addDisposable(disposable, disposables)
    }

    /**
     * The result is only logged; nothing is published to the LiveData.
     */
    private fun reportReadNum(resourceId: String) {
        val disposable = baseRepository.reportReadNum(resourceId)
            .subscribe({
                Log.d(javaClass.canonicalName, "reportReadNum success")
            }, {
                Log.e(javaClass.canonicalName, "reportReadNum error:${it.message}")
            })
        addDisposable(disposable, disposables)
    }

    open fun handleMviBean(mviBean: VideoViewState.ItemState) {
        when (mviBean.type) {
            // Toggles the follow: concern == 1 means followed, so the request asks to unfollow,
            // and any other value asks to follow. If data is not a VideoBean, the request asks to
            // follow with an empty source. The event is posted in doOnNext, before
            // subscribeRequest updates mviBeanLiveData.
            VideoAction.FOLLOW -> {
                val videoBean = mviBean.data as? VideoBean
                val isFollowed = videoBean?.concern == 1
                val source = videoBean?.source ?: ""
                subscribeRequest(baseRepository.followResource(source, !isFollowed).doOnNext {
                    LiveEventBus.get<Boolean>("FOLLOW_CONTENT").post(true)
                }, mviBean)
            }

            // Same toggle for collect: collect == 1 sends false. If the bean is missing, the
            // request is sent with an empty id and true.
            VideoAction.COLLECT -> {
                val videoBean = mviBean.data as? VideoBean
                val isCollected = videoBean?.collect == 1
                val targetId = videoBean?.id ?: ""
                subscribeRequest(baseRepository.collectResource(targetId, !isCollected).doOnNext {
                    LiveEventBus.get<Boolean>("Collection_state_change_action").post(true)
                }, mviBean)
            }

            VideoAction.REPORT_READ_NUM -> {
                // data is expected to be the resource id String; any other value reports "".
                reportReadNum(mviBean.data as? String ?: "")
            }

            else -> {}
        }
    }

    override fun onCleared() {
        //这里不释放disposables
    }
}
