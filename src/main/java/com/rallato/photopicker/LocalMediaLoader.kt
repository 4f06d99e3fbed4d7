/*
 * Queries the MediaStore files table for images, videos or both, highest id first, and turns each
 * row into a MediaItem. loadMedia saves the allowed extensions and starts a loader keyed by the
 * media type. Each row is filtered by MIME type, and rows with a duration get a minutes:seconds
 * label. The list goes to the callback, and then the loader is destroyed so the next call with the
 * same type runs a fresh query. enableTypes is an instance field, so the filter always holds the
 * value from the latest loadMedia call.
 */
package com.rallato.photopicker

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import kotlin.math.roundToLong
import app.media.picker.MediaItem
import app.media.picker.MediaType

class LocalMediaLoader {

    /**
     * The "external" files table mixes all media kinds, so every selection filters on media_type.
     */
    private val contentUri: Uri = MediaStore.Files.getContentUri("external")
    /**
     * Rows with zero size are skipped.
     */
    private val selection = "media_type=? AND ${MediaStore.MediaColumns.SIZE}>0"
    /**
     * The combined query also skips zero-byte images and videos.
     */
    private fun imageAndVideoSelection() =
        "(media_type=? OR media_type=?) AND ${MediaStore.MediaColumns.SIZE}>0"

    private val sortOrder = "${MediaStore.MediaColumns._ID} DESC"

    /**
     * onLoadFinished reads indices 1 to 5 of this array by position, so reordering it changes
     * which column each value comes from.
     */
    private val projection = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.DURATION
    )

    /**
     * A null or empty list allows everything. Otherwise each extension is mapped to a MIME type
     * and compared with the row's type; for example, ["jpg"] gives "image/jpeg" and matches only
     * such rows. An unknown extension maps to null and never matches.
     */
    private fun isMimeTypeAllowed(mimeType: String): Boolean {
        // The local copy lets the mutable field be smart-cast after the null check.
        val enableTypes = enableTypes
        return if (enableTypes.isNullOrEmpty()) {
            true
        } else {
            var containsType = false
            for (enableType in enableTypes) {
                val suffix: String? = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(enableType)
                if (suffix.equals(mimeType)) {
                    containsType = true
                    break
                }
            }
            containsType
        }
    }

    private var enableTypes: ArrayList<String>? = null

    /**
     * Values at or below 1000 ms take the rounding branch; for example, 800 ms gives 0 minutes and
     * seconds round(0.8) = 1, so "00:01".
     */
    private fun formatDuration(v: Long): String {
        // Durations over one second are formatted as total minutes and seconds, independent of
        // the default time zone.
        return if (v > 1000) {
            formatMinutesSeconds(v)
        } else {
            // 不到一秒时间
            val minutes = v / (1000 * 60)
            val seconds = (v % (1000 * 60) / 1000.0f).roundToLong()
            var label = ""
            if (minutes < 10) {
                label += "" + "0"
            }
            label += minutes.toString() + ":"
            if (seconds < 10) {
                label += "0"
            }
            label += seconds
            label
        }
    }

    private fun formatMinutesSeconds(v: Long): String {
        // This default is returned if formatting throws.
        var result = "0:00"
        try {
            // Minutes do not wrap at an hour; for example, 125000 ms gives "02:05" and 3700000 ms
            // gives "61:40".
            result = "%02d:%02d".format(v / (1000 * 60), v / 1000 % 60)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun loadMedia(
        activity: FragmentActivity,
        mediaType: Int,
        enableTypes: ArrayList<String>?,
        callback: (List<MediaItem>) -> Unit,
    ) {
        this.enableTypes = enableTypes
        LoaderManager.getInstance(activity)
            .initLoader(mediaType, null, object : LoaderManager.LoaderCallbacks<Cursor> {
                override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                    // The selection arguments "1" and "3" are MediaStore's image and video
                    // media_type values; any unknown type falls back to the image query.
                    return if (mediaType == MediaType.IMAGE.value) {
                        CursorLoader(
                            activity,
                            contentUri, projection, selection,
                            arrayOf("1"), sortOrder
                        )
                    } else if (mediaType == MediaType.VIDEO.value) {
                        CursorLoader(
                            activity,
                            contentUri, projection, selection,
                            arrayOf("3"), sortOrder
                        )
                    } else if (mediaType == MediaType.IMAGE_AND_VIDEO.value) {
                        CursorLoader(
                            activity,
                            contentUri, projection, imageAndVideoSelection(),
                            arrayOf("3", "1"), sortOrder
                        )
                    } else {
                        CursorLoader(
                            activity,
                            contentUri, projection, selection,
                            arrayOf("1"), sortOrder
                        )
                    }
                }

                override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                    data?.let { cursor ->
                        val items: MutableList<MediaItem> = mutableListOf()
                        // An empty cursor still reaches the callback as an empty list.
                        if (cursor.moveToFirst()) {
                            do {
                                // getColumnIndexOrThrow throws if a projected column is missing
                                // from the cursor.
                                val pathIndex = cursor.getColumnIndexOrThrow(projection[1])
                                val mimeTypeIndex = cursor.getColumnIndexOrThrow(projection[2])
                                val widthIndex = cursor.getColumnIndexOrThrow(projection[3])
                                val heightIndex = cursor.getColumnIndexOrThrow(projection[4])
                                val durationIndex = cursor.getColumnIndexOrThrow(projection[5])

                                val path = cursor.getString(pathIndex)
                                val mimeType = cursor.getString(mimeTypeIndex)
                                val width = cursor.getInt(widthIndex)
                                val height = cursor.getInt(heightIndex)
                                val duration = cursor.getInt(durationIndex)

                                if (isMimeTypeAllowed(mimeType)) {
                                    val item = MediaItem(path)
                                    item.size = width to height
                                    item.duration = duration
                                    // Only rows with a positive duration get a label, and it is
                                    // stored in thumbnailPath.
                                    if (item.duration > 0) {
                                        item.thumbnailPath = formatDuration(item.duration.toLong())
                                    }
                                    // Any MIME type without "image" in it is treated as a video.
                                    item.mediaType = if (mimeType.contains("image")) {
                                        MediaType.IMAGE
                                    } else {
                                        MediaType.VIDEO
                                    }
                                    items.add(item)
                                }
                            } while (cursor.moveToNext())
                        }
                        cursor.close()
                        callback(items)
                    }
                    // This runs even when data is null, in which case the callback is never
                    // called.
                    LoaderManager.getInstance(activity).destroyLoader(mediaType)
                }

                override fun onLoaderReset(loader: Loader<Cursor>) = Unit
            })
    }
}
