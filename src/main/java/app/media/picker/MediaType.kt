package app.media.picker

/**
 * 选择的媒体资源的类型
 */
enum class MediaType(val value: Int) {
    IMAGE(1),
    VIDEO(2),
    IMAGE_AND_VIDEO(3),
}
