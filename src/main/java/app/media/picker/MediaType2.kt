package app.media.picker

/**
 * 选择的媒体资源的类型
 */
enum class MediaType2(val value: Int) {
    IMAGE(1),
    VIDEO(2),
    IMAGE_AND_VIDEO(3),
}

/** The name the picker and its callers use. */
typealias MediaType = MediaType2
