package com.rallato.clientapp.common

/**
 * 阿里云 OSS 图片处理参数后缀。
 *
 * 用法:
 *  imageResize(url, 540)                               // 指定宽度(等比)
 *  imageResize(url, 276, 182)                          // 指定宽高(可能拉伸)
 */

/** 等比缩放到指定宽度(WebP),高度自适应 */
fun imageResize(uri: String, w: Int): String {
    // An empty URI is returned unchanged. Width 540 appends
    // "?x-oss-process=image/resize,w_540/quality,q_75/format,webp". The suffix starts with "?", so
    // the URI should have no query string of its own.
    if (uri.isEmpty()) return uri
    return "$uri?x-oss-process=image/resize,w_$w/quality,q_75/format,webp"
}

/** 缩放到指定宽高(WebP) */
fun imageResize(uri: String, w: Int, h: Int): String {
    // When both width and height are given, the aspect ratio may change.
    if (uri.isEmpty()) return uri
    return "$uri?x-oss-process=image/resize,w_$w,h_$h/quality,q_75/format,webp"
}

/** [imageResize] on the URL itself: scaled to width [w], height following. */
fun String.appendResizeWidth(w: Int): String = imageResize(this, w)

/** [imageResize] on the URL itself: scaled to width [w] and height [h]. */
fun String.appendResizeSize(w: Int, h: Int): String = imageResize(this, w, h)
