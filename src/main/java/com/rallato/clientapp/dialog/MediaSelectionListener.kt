/*
 * Interface for a media picker to report a picked item with an optional upload URL, an upload
 * failure, or a cancellation.
 */
package com.rallato.clientapp.dialog

import app.media.picker.MediaItem

interface MediaSelectionListener {
    fun onMediaSelected(media: MediaItem, uploadUrl: String?)

    fun onUploadFailed(isUploadError: Boolean)

    fun onCancelled()
}
