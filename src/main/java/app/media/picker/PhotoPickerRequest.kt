package app.media.picker

import com.rallato.photopicker.PickMode

/**
 * 图片选择器参数
 */
data class PhotoPickerRequest(
    /**
     * 是否是单张选择器
     */
    val isSingleMode: Boolean,
    /**
     * 可选文件的最大数量
     */
    val maxPickSize: Int,
    /**
     * 可选文件的类型
     */
    val mediaType: MediaType,
    /**
     * 选择器模式
     */
    val pickMode: PickMode,
    /**
     * 是否需要在选择时,对图片进行编辑
     */
    val needEdit: Boolean,
    /**
     * 是否需要对选择的图片进行压缩
     */
    val needCompress: Boolean,
    /**
     * 压缩后期望的图片大小
     */
    val expectedCompressSize: Int,
    /**
     * 允许选择的视频的最大时长
     */
    val videoDuration: Int,
    /**
     * 允许选择的每个文件的最大限制
     */
    val singleFileMaxSize: Int,
    /**
     *上传文件的类型
     */
    val enableTypes: ArrayList<String>?
)
