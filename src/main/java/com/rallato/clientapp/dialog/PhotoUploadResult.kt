/*
 * Outcomes of a photo upload; a when over this sealed interface must cover all four.
 */
package com.rallato.clientapp.dialog

import app.media.picker.MediaItem

sealed interface PhotoUploadResult {

    class MessageResult(val msg: String): PhotoUploadResult

    object CancelledResult: PhotoUploadResult

    class UploadErrorResult(val uploadError: Boolean): PhotoUploadResult

    class UploadSuccessResult(val media: MediaItem, val uploadUrl: String?): PhotoUploadResult
}
