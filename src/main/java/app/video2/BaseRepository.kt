/*
 * Gives video screens shared data access: every public call delegates to one lazily created
 * ResourceApi. Subclasses also get the VidSts stream and a setter that attaches a credential to a
 * VideoBean. The two status lookups turn any error into 0 instead of failing the stream.
 */
package app.video2

import com.aliyun.player.source.VidSts
import com.rallato.clientapp.shortvideo.bean.VideoBean
import io.reactivex.Observable
import app.video4.VidStsProvider

abstract class BaseRepository() {

    private val resourceApi: ResourceApi by lazy {
        ResourceApi()
    }

    /**
     * 视频收藏状态
     */
    fun collectResource(resourceId: String, collect: Boolean) =
            resourceApi.collectResource(resourceId, collect)

    /**
     * 关注视频语音
     */
    fun followResource(source: String, follow: Boolean) =
            resourceApi.concernResource(source, follow)

    /**
     * 查询文章是否被收藏
     */
    fun isCollected(resourceId: String): Observable<Int> =
            resourceApi.isCollected(resourceId)
                    .onErrorReturnItem(0)

    /**
     * 查询关注状态
     */
    fun isConcerned(resourceName: String): Observable<Int> =
            resourceApi.isConcerned(resourceName)
                    .onErrorReturnItem(0)

    /**
     * isDigitalVideo defaults to 0 and goes to ResourceApi unchanged.
     */
    fun getVideoDetail(resourceId: String, isDigitalVideo: Int = 0) =
            resourceApi.getVideoDetail(resourceId, isDigitalVideo)

    /**
     * Because this is a getter, each read calls VidStsProvider.getVidSts() again rather than
     * reusing one stream.
     */
    protected val vidStsObservable: Observable<VidSts>
        get() = VidStsProvider.getVidSts()

    protected fun setVidSts(bean: VideoBean, vidSts: VidSts) {
        bean.vidSts = vidSts
    }

    /**
     * 上报浏览量
     */
    fun reportReadNum(resourceId: String) = resourceApi.reportReadNum(resourceId)
}
