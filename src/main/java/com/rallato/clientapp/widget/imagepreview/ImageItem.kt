package com.rallato.clientapp.widget.imagepreview

/** A photo of the device's gallery: its file path and when it was added (seconds since the epoch). */
class ImageItem(val path: String?, val addTime: Long)
