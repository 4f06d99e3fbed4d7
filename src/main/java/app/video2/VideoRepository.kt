/*
 * Fronts VideoRemoteSource for the video screens. Problem and service-card lookups pass straight
 * through, while video pages are joined with the STS credential stream. Collect and follow results
 * are paired in a way that depends on the login state.
 */
package app.video2

import app.config.LoginProvider
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.bean.VideoServiceCardBean
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class VideoRepository : BaseRepository() {

    private val dataSource = VideoRemoteSource()

    /**
     * zipWith pairs the n-th page with the n-th credential emission, so the result emits only as
     * many items as the shorter stream. The records are changed in place and the same ListX is
     * returned.
     */
    fun getVideosWithSts(resourceId: String, current: Int): Observable<ListX<VideoBean>> {
        // Every video of the page gets the same STS credentials attached
        return dataSource.fetchVideos(resourceId, current).zipWith(
            vidStsObservable,
            BiFunction<ListX<VideoBean>, VidSts, ListX<VideoBean>> { videos, sts ->
                videos.also {
                    it.records.forEach { video ->
                        video.attachSts(sts)
                    }
                }
            }
        )
    }

    fun getVideoProblems(resourceId: String): Observable<List<VideoProblemBean>> {
        return dataSource.fetchSameQuestionAnswers(resourceId)
    }

    fun getVideoServiceCards(resourceId: String, contentLabelCode: String): Observable<List<VideoServiceCardBean>> {
        return dataSource.fetchVideoServiceCards(resourceId, contentLabelCode)
    }

    fun getCollectFollowCounts(resourceId: String, resourceName: String): Observable<Pair<Int, Int>> {
        return if (LoginProvider.appSessionHolder.isLoggedIn()) {
            // Both lookups are zipped, so a pair appears only after each has emitted. The first
            // value is the collect result and the second is the follow result.
            isCollected(resourceId).zipWith(
                isConcerned(resourceName),
                BiFunction<Int, Int, Pair<Int, Int>> { collect, follow ->
                    Pair(collect, follow)
                }
            )
        } else {
            // Without a session the follow count is reported as 0
            isCollected(resourceId).map {
                Pair(it, 0)
            }
        }
    }

    /**
     * Returns the same credential stream that getVideosWithSts zips with each page.
     */
    fun getVidSts(): Observable<VidSts> {
        return vidStsObservable
    }

}
