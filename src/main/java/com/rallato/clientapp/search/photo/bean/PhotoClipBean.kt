package com.rallato.clientapp.search.photo.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Answer of image-search/getDetection: the boxes found in the image, each as
 * [left, top, right, bottom] in the pixels of src_img.
 */
class PhotoClipBean(val data: List<Clip>?, val src_img: SrcImg) : IApiBean {

    class Clip(val box: List<Int>)

    class Wrapper(override var data: PhotoClipBean) : Bean<PhotoClipBean>()
}

/** Size of the image the server detected in. */
class SrcImg(val width: String, val height: String)
