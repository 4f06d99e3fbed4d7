/*
 * ViewModel for the paged video feed opened from a resource id, with an optional bean that is
 * already known. Construction first publishes the first video on videoBeanLiveData, by fetching it
 * or by adding STS data to the given bean, and only then loads the first list page. loadVideoList
 * either appends a page through videoListLiveData and advances currentPage, or on refresh replaces
 * the list through a REFRESH_LIST ItemState and resets resourceId. RefreshCompleteEvents reach
 * resultLiveData only for intents that ask for a completion callback.
 */
package com.rallato.clientapp.shortvideo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.refresh.RefreshCompleteEvent
import app.refresh.RefreshIntent
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoViewState
import app.video2.VideoRepository
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * vm
 */
class VideoViewModel(
    private var resourceId: String,
    private val videoBean: VideoBean?,
    private val repository: VideoRepository = VideoRepository(),
) : BaseVideoViewModel(repository) {
    /**
     * One-based page for the next non-refresh load. It only advances after a non-empty page, to
     * the server's current + 1.
     */
    private var currentPage = 1

    private val mutableVideoBeanLiveData = MutableLiveData<VideoBean>()
    val videoBeanLiveData: LiveData<VideoBean> = mutableVideoBeanLiveData

    private val mutableResultLiveData = MutableLiveData<RefreshCompleteEvent>()
    val resultLiveData: LiveData<RefreshCompleteEvent> = mutableResultLiveData

    init {
        // The callback runs on success and on failure, so the list always loads once the
        // first-bean request finishes.
        requireFirstBean {
            loadVideoList()
        }
    }

    private val defaultSendIntent = RefreshIntent(needCompleteCallback = false, refresh = false)

    override fun handleMviBean(mviBean: VideoViewState.ItemState) {
        super.handleMviBean(mviBean)
        when (mviBean.type) {
            VideoAction.REFRESH_SINGLE_VIDEO -> {
                val vid = mviBean.data as? String
                subscribeRequest(repository.getVideoDetail(vid ?: ""), mviBean)
            }

            VideoAction.UPDATE_RESOURCE_ID -> {
                // A non-String payload keeps the old id. The new id is used by later INIT requests
                // and list loads.
                resourceId = mviBean.data as? String ?: resourceId
            }

            VideoAction.SERVICE_CARD -> {
                val data = mviBean.data as? VideoBean
                val vid = data?.id ?: ""
                val channelCode = data?.contentShowLabelCode ?: ""
                subscribeRequest(repository.getVideoServiceCards(vid, channelCode), mviBean)
            }

            VideoAction.QUESTION -> {
                val data = mviBean.data as? VideoBean
                subscribeRequest(repository.getVideoProblems(data?.id ?: ""), mviBean)
            }
            VideoAction.INIT -> {
                val type = mviBean.data as? String ?: ""
                // Counts are requested for whatever resourceId holds at this moment, which a
                // refresh or UPDATE_RESOURCE_ID may have changed.
                subscribeRequest(repository.getCollectFollowCounts(resourceId, type), mviBean)
            }
            else -> {}
        }
    }

    /**
     * 获取首个视频数据
     */
    private fun requireFirstBean(callback: () -> Unit) {
        // Without a bean, the first video is fetched by resourceId. On failure a placeholder with
        // id "-1" is published, keeping resourceId as its source.
        if (videoBean == null) {
            val disposable = repository.getVideoDetail(resourceId)
                .subscribe({ video ->
                    Log.d("VideoViewModel", "requireFirstBeanByResourceId videoBean:$video")
                    mutableVideoBeanLiveData.value = video
                    callback()
                }, {
                    Log.e("VideoViewModel", "requireFirstBeanByResourceId e:${it.message}")
                    //失败收到一个id为-1的数据
                    mutableVideoBeanLiveData.value = VideoBean(id = "-1", source = resourceId)
                    callback()
                })
            addDisposable(disposable, disposables)
        } else {
            //获取sts，然后回调videoBean
            val stsDisposable = repository.getVidSts()
                .subscribe({ vidSts ->
                    Log.d("VideoViewModel", "requireFirstBean videoBean!=null")
                    videoBean.vidSts = vidSts
                    mutableVideoBeanLiveData.value = videoBean
                    callback()
                }, {
                    Log.e("VideoViewModel", "requireFirstBeanInfo bean e:${it.message}")
                    mutableVideoBeanLiveData.value = videoBean
                    callback()
                })
            addDisposable(stsDisposable, disposables)
        }
    }

    /**
     * 请求视频列表(包含sts信息)
     */
    fun loadVideoList(sendIntent: RefreshIntent = defaultSendIntent) {
        // clear() disposes every subscription in disposables, including follow, collect and item
        // requests, not only earlier list loads.
        if (sendIntent.needCompleteCallback) {
            //取消之前的请求
            disposables.clear()
        }
        // doOnNext runs before observeOn, so this log is written on the repository's thread.
        val disposable = repository.getVideosWithSts(resourceId, currentPage)
            .doOnNext { videoResponse ->
                val videoList = videoResponse.records
                val sb = videoList.map { it.videoId }
                Log.d("VideoViewModel", "requireVideoList vidList:$sb")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ videoRecord ->
                if (videoRecord.records.isEmpty()) {
                    // An empty page counts as failure and leaves currentPage and resourceId
                    // unchanged.
                    sendIntentResult(sendIntent, false)
                } else {
                    Log.d("VideoViewModel", "requireVideoList current:${videoRecord.current} size:${videoRecord.size} list.size:${videoRecord.records.size}")
                    if (sendIntent.refresh) {
                        // On refresh the first record becomes the new resourceId (or "" if its id
                        // is null). The list goes out as a REFRESH_LIST ItemState at pos 0, and
                        // currentPage is not changed.
                        resourceId = videoRecord.records[0].id ?: ""
                        mutableMviBeanLiveData.value = VideoViewState.ItemState(
                            0,
                            type = VideoAction.REFRESH_LIST,
                            data = videoRecord.records,
                        )
                    } else {
                        mutableVideoListLiveData.value = videoRecord.records
                        // Example: the server reports current = 2, so the next append asks for
                        // page 3.
                        currentPage = videoRecord.current + 1
                    }
                    sendIntentResult(sendIntent, true)
                }
            }, {
                Log.e("VideoViewModel", "requireVideoList error:${it.message}")
                sendIntentResult(sendIntent, false)
            })
        addDisposable(disposable, disposables)
    }

    private fun sendIntentResult(
        sendIntent: RefreshIntent,
        success: Boolean,
    ) {
        // The default intent has needCompleteCallback = false, so ordinary loads publish no
        // RefreshCompleteEvent.
        if (sendIntent.needCompleteCallback.not()) {
            return
        }
        mutableResultLiveData.value = RefreshCompleteEvent(sendIntent.refresh, success)
    }
}
