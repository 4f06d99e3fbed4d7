/*
 * Serves as the router entry point that opens the video screen from a URI request. It reads a
 * JSON-encoded video bean from the request and, when that bean parses, starts the screen with it,
 * its transition name and the request bundle. If no bean can be parsed, it falls back to the
 * `resourceId` parameter with no transition bundle. Requests whose context is not a
 * FragmentActivity are ignored.
 */
package com.rallato.clientapp.shortvideo

import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.tencent.mars.xlog.Log
import router.JsApiService
import router.UriCallback
import router.UriRequest
import app.util4.JsonUtils

/**
 * 页面入口服务
 */
class ShortVideoService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
            val context = request.context
            if (context is FragmentActivity) {
                // A missing parameter becomes an empty string before parsing, so the bean is null
                // whenever parsing yields nothing.
                val videoBeanJsonStr = request.getParam("videoBeanJsonStr") ?: ""
                val videoBean =
                    JsonUtils.fromJson<VideoBean>(videoBeanJsonStr, VideoBean::class.java)
                if (videoBean != null) {
                    val transitionName = request.getParam("transitionName")
                    videoBean.transitionName = transitionName
                    Log.d("ShortVideoService", "open videoBean:${videoBean} transitionName:${transitionName}")
                    context.startVideoRecyclerWithBean(
                        resourceId = null,
                        videoBean = videoBean,
                        transitionBundle = request.bundle,
                    )
                } else {
                    val resourceId = request.getParam("resourceId")
                    // A missing resource id is passed on as an empty string, and no transition
                    // bundle is used in this path.
                    context.startVideoRecyclerWithBean(
                        resourceId = resourceId ?: "",
                        videoBean = null,
                        transitionBundle = null,
                    )
                }
            }
    }
}
