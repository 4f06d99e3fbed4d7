/*
 * Wraps the resource endpoints as Observables: each call builds string parameters, sends them
 * through apiService, parses the response bean and maps it to a simple value. Status checks return
 * the server's integer and reportReadNum returns its Boolean. The collect and concern calls return
 * 1 or 0 for the new state. getVideoDetail is the only call that attaches a VidSts and picks its
 * own threads.
 */
package app.video2

import android.util.ArrayMap
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.common.common.api.bean.IntBean
import com.rallato.clientapp.shortvideo.bean.VideoBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import network2.apiService
import network2.parseResponse
import network2.parseResponseSimple
import app.video4.VidStsProvider

class ResourceApi {

    fun isConcerned(resourceName: String): Observable<Int> = apiService.postJson(
            "/qzd-bff-app/qzd/v1/resource/isConcern",
            mapOf("concernType" to "0", "resource" to resourceName))
            .parseResponse(IntBean::class.java)
            .map(IntBean::data)

    fun reportReadNum(resourceId: String): Observable<Boolean> =
            apiService
                    .get("/qzd-bff-app/qzd/v1/resource/reportReadNum/$resourceId")
                    .parseResponse(BooleanBean::class.java)
                    .map(BooleanBean::data)

    fun isCollected(resourceId: String): Observable<Int> {
        return apiService
                .postJson("/qzd-bff-app/qzd/v1/collect/new/isCollect", ArrayMap<String, String>().apply {
                    put("businessId", resourceId)
                    // collectResource sends the same fixed type value "5", so both calls use one
                    // type.
                    put("type", "5")
                })
                .parseResponse(IntBean::class.java)
                .map(IntBean::data)
    }

    /**
     * zipWith waits for both the detail and a VidSts, then sets the credential on the bean. The
     * work runs on the io scheduler, and results arrive on the Android main thread.
     */
    fun getVideoDetail(resourceId: String, isDigitalVideo: Int): Observable<VideoBean> =
            apiService.get("/qzd-bff-app/qzd/v1/resource/resDetail/$resourceId",
                            mapOf("isDigitalVideo" to isDigitalVideo.toString()))
                    .parseResponseSimple(VideoBean.SingleVideoWrapper::class.java)
                    .map(VideoBean.SingleVideoWrapper::data)
                    .zipWith(VidStsProvider.getVidSts(),
                            BiFunction { bean: VideoBean, sts: VidSts ->
                        bean.vidSts = sts
                        bean
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * 视频收藏
     */
    fun collectResource(resourceId: String, collect: Boolean): Observable<Int> {
        val map = mapOf(
                "businessId" to resourceId,
                "collectFlag" to (if (collect) "1" else "0"),
                "type" to "5"
        )
        return apiService
                .postJson("/qzd-bff-app/qzd/v1/collect/new/collect", map)
                .parseResponse(BooleanBean::class.java)
                .map {
                    // The reply body is ignored and the result is the requested state: collect =
                    // true gives 1 and false gives 0 once the call succeeds.
                    if (collect) 1 else 0
                }
    }

    /**
     * 关注视频语音
     */
    fun concernResource(source: String, follow: Boolean): Observable<Int> {
        val map = mapOf("resource" to source,
                "operateType" to (if (follow) 1 else 0).toString(),
                "concernType" to "0")
        return apiService
                .postJson("/qzd-bff-app/qzd/v1/resource/concernResource", map)
                .parseResponse(BooleanBean::class.java)
                .map {
                    // A false server data gives 0 even when a follow was asked for. A true data
                    // gives 1 for a follow and 0 for an unfollow.
                    if (!it.data) 0 else if (follow) 1 else 0
                }
    }
}
