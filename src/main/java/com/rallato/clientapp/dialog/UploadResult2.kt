package com.rallato.clientapp.dialog

import app.media.picker.MediaItem

sealed interface UploadResult2 {

    class MessageResult(val msg: String): UploadResult2

    object CancelledResult: UploadResult2

    class UploadErrorResult(val uploadError: Boolean): UploadResult2

    class UploadSuccessResult(val media: MediaItem, val uploadUrl: String?): UploadResult2
}
