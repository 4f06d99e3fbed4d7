/*
 * ViewModel for the digital-affairs video feed, loading the whole list once at construction and
 * handling per-item requests on top of the base actions. Each item action turns the ItemState's
 * pos and VideoBean fields into request arguments and hands the observable to subscribeRequest, so
 * results come back on mviBeanLiveData.
 */
package com.rallato.clientapp.shortvideo.viewmodel

import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoViewState
import app.video2.DigitalVideoRepository
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers

/** 短视频的vm
 */
class DigitalAffairViewModel(
    private val repository: DigitalVideoRepository = DigitalVideoRepository(),
) : BaseVideoViewModel(repository) {

    init {
        // Runs at construction, so the list request starts as soon as the ViewModel is created.
        loadAffairVideoList()
    }

    override fun handleMviBean(mviBean: VideoViewState.ItemState) {
        super.handleMviBean(mviBean)
        when (mviBean.type) {
            VideoAction.REFRESH_SINGLE_VIDEO -> {
                val vid = mviBean.data as? String
                // A missing or non-String id is sent as "".
                subscribeRequest(repository.getVideoDetail(vid ?: "", 1), mviBean)
            }

            VideoAction.SERVICE_CARD -> {
                val data = mviBean.data as? VideoBean
                // pos is zero-based and the request page is one-based, so pos = 0 asks for page
                // 1.
                val num = mviBean.pos + 1
                val channelCode = data?.id ?: ""
                subscribeRequest(repository.getServiceCards(num, channelCode), mviBean)
            }

            VideoAction.QUESTION -> {
                val data = mviBean.data as? VideoBean
                // Same zero-based to one-based page mapping as SERVICE_CARD. The page size falls
                // back to 3 when the bean or its takeNumber is null.
                val currentPage = mviBean.pos + 1
                val pageSize = data?.takeNumber ?: 3
                val channelCode = data?.businessCode ?: ""
                val cid = data?.detailUrl ?: ""
                subscribeRequest(repository.getProblems(currentPage, pageSize, channelCode, cid), mviBean)
            }
            else -> {}
        }
    }

    /**
     * 请求资讯视频列表
     */
    private fun loadAffairVideoList() {
        // Switches to the main thread before setting LiveData.value. On error only a log is
        // written, so videoListLiveData keeps its previous value, if any.
        val disposable = repository.getDigitalVideos()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                Log.d("DigitalAffairViewModel", "requireAffairVideoList list:$list")
                mutableVideoListLiveData.value = list
            }, {
                Log.e("DigitalAffairViewModel", "requireAffairVideoList error:${it.message}")
            })

        addDisposable(disposable, disposables)
    }
}
