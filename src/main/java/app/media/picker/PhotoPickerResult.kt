package app.media.picker

/**
 * 图片选择器结果
 */
data class PhotoPickerResult(
    /**
     * 单选
     */
    val singleMedia: MediaItem? = null,
    /**
     * 多选
     */
    val multiMediaList: List<MediaItem>? = null
)
