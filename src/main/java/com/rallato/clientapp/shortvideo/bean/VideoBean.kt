package com.rallato.clientapp.shortvideo.bean

import android.os.Parcelable
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One video of the feed and of the video briefing, as the resource endpoints return it; the player
 * credentials are attached after loading.
 */
@Parcelize
data class VideoBean(
    var id: String? = null,
    var title: String? = null,
    var source: String? = null,
    /** Aliyun VOD id the player plays. */
    var videoId: String? = null,
    /** 1 digital government affairs video, 2 policy explained in seconds, else a common video. */
    var specialType: Int? = null,
    /** 1 when the user follows the source. */
    var concern: Int? = null,
    /** 1 when the user collected the video. */
    var collect: Int? = null,
    var contentShowLabelCode: String? = null,
    var businessCode: String? = null,
    var detailUrl: String? = null,
    /** How many questions the briefing asks for per page. */
    var takeNumber: Int? = null,
    var digitalVideoSummary: String? = null,
    /** Question type the briefing's customer service is asked with. */
    var qtype: String? = null,
) : IApiBean, Parcelable {

    /** Service cards shown under the video, loaded after it. */
    @IgnoredOnParcel
    @Transient
    var serviceCardList: List<VideoServiceCardBean>? = null

    /** Common questions shown under the video, loaded after it. */
    @IgnoredOnParcel
    @Transient
    var questionList: List<VideoProblemBean>? = null

    /** Player credentials attached after loading; not sent across screens. */
    @IgnoredOnParcel
    @Transient
    var vidSts: VidSts? = null

    /** Shared-element name the opening screen passes on. */
    @IgnoredOnParcel
    var transitionName: String? = null

    /** The id the player pool knows this video by. */
    val identify: String?
        get() = videoId

    /** Gives this video its own copy of the page's credentials, naming its vid. */
    fun attachSts(sts: VidSts) {
        vidSts = VidSts().also {
            it.vid = videoId
            it.accessKeyId = sts.accessKeyId
            it.accessKeySecret = sts.accessKeySecret
            it.securityToken = sts.securityToken
        }
    }

    /** resDetail answer: one video. */
    class SingleVideoWrapper(override var data: VideoBean) : Bean<VideoBean>()

    /** findDigitalVideos answer: the briefing's videos. */
    class AffairWrapper(override var data: List<VideoBean>) : BeanList<VideoBean>()

    /** findVideosForApp answer: one page of the feed. */
    class VideoListWrapper : ListBean<VideoBean>()
}
