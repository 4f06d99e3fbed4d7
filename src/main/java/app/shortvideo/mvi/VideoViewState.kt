package app.shortvideo.mvi

/**
 * 定义详情可能存在的状态
 */
sealed class VideoViewState {
    //空跑
    object IdleState : VideoViewState()
    //详情错误
    data class ErrorState(val data: VideoErrorType) : VideoViewState()
    //项操作
    data class ItemState(
        val pos: Int,
        val type: VideoAction,
        val data: Any,
        val success:Boolean = true
    ) : VideoViewState()
}
