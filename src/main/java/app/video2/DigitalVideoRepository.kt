/*
 * Adds the digital video list, question pages and service cards on top of BaseRepository, using
 * its own VideoListApi.
 */
package app.video2

import com.aliyun.player.source.VidSts
import com.rallato.clientapp.shortvideo.bean.VideoBean
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Repository for videos.
 */
class DigitalVideoRepository: BaseRepository() {

    private val videoApi = VideoListApi()

    fun getProblems(current: Int, pageSize: Int, businessCode: String, requestUrl: String) =
            videoApi.getProblems(current, pageSize, businessCode, requestUrl)

    fun getServiceCards(current: Int, resourceId: String) =
            videoApi.getServiceCards(current, resourceId)

    fun getDigitalVideos(): Observable<List<VideoBean>> {
        val videoObservable = videoApi.digitalVideos
        // zipWith pairs the first video list with the first VidSts and sets that same credential
        // on every bean. No list is emitted until both streams have emitted.
        return videoObservable.zipWith(vidStsObservable, BiFunction {
            videos: List<VideoBean>, vidSts: VidSts -> videos.forEach {
                setVidSts(it, vidSts)
            }
            videos
        })
    }
}
