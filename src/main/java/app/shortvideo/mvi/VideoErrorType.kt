/*
 * Lists the failure kinds that VideoViewState.ErrorState carries as its data.
 */
package app.shortvideo.mvi

enum class VideoErrorType {
    NULL,

    MOBILE_NETWORK,

    // 网络错误
    NETWORK_ERROR,

    //无视频
    NO_VIDEO_FOUND,

    //视频加载失败
    VIDEO_LOAD_ERROR
}
