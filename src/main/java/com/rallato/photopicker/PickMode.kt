/*
 * Two pick sources, album and camera, each tagged with an integer value.
 */
package com.rallato.photopicker

enum class PickMode(val value: Int) {

    //相册选择
    ALBUM(1),

    //拍摄
    CAMERA(2)
}
