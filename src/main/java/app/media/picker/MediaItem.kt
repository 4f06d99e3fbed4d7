/*
 * Wraps one local media file path and works out facts about it on demand. The type is guessed once
 * from the path text at construction. Duration and size are computed on first read and stored in
 * their backing fields, so later reads skip the file. createThumbnail renders and saves a
 * thumbnail and returns its path without setting thumbnailPath.
 */
package app.media.picker

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import app.util4.ConvertUtils
import app.util4.ImageUtils
import app.util4.VideoThumbnails
import app.util4.VideoUtils
import com.rallato.clientapp.common.saveBitmap

/**
 * 图片资源Model
 */
class MediaItem(
    /**
     * 原始资源路径
     */
    val path: String,
    /**
     * 是否已经被压缩过
     */
    var isCompressed: Boolean = false
) {
    /**
     * 媒体资源类型
     */
    var mediaType: MediaType = when {
        // Most extensions match anywhere in the path, so a file at /a.mp4x/b.jpg counts as VIDEO;
        // only .mov must end it. Matching is case-sensitive, so .MP4 falls through to IMAGE.
        path.contains(".mp4") || path.contains(".avi") || path.contains(".3gpp") || path.contains(
            ".3gp"
        ) || path.endsWith(".mov") -> {
            MediaType.VIDEO
        }
        else -> {
            MediaType.IMAGE
        }
    }

    /**
     * 缓存视频时长
     */
    var duration: Int = 0
        get() {
            // Zero means not yet computed, so images and failed reads, which also yield 0, repeat
            // the lookup on every read.
            if (field == 0) {
                val duration = if (mediaType == MediaType.VIDEO) {
                    try {
                        val mediaMetadataRetriever = MediaMetadataRetriever()
                        try {
                            mediaMetadataRetriever.setDataSource(path)
                            val duration =
                                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            ConvertUtils.toInt(duration)
                        } finally {
                            mediaMetadataRetriever.release()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                } else {
                    0
                }
                field = duration
            }
            return field
        }

    /**
     * 媒体资源的宽高
     */
    var size: Pair<Int, Int>? = null
        get() {
            if (field == null) {
                val size = if (mediaType == MediaType.VIDEO) {
                    VideoUtils.getVideoSize(path)
                } else {
                    val opt = BitmapFactory.Options()
                    // A bounds-only decode reads the header into outWidth and outHeight without
                    // allocating pixels; an unreadable file leaves both at -1.
                    opt.inJustDecodeBounds = true
                    opt.inSampleSize = 1
                    BitmapFactory.decodeFile(path, opt)
                    opt.outWidth to opt.outHeight
                }
                field = size
            }
            return field
        }

    /**
     * 视频缩略图存储路径
     */
    var thumbnailPath: String = ""

    fun createThumbnail(context: Context): String {
        val thumbnailSize = ImageUtils.getThumbnailSize(context)
        saveBitmap(
            VideoThumbnails.createThumbnail(
                path,
                thumbnailSize,
                thumbnailSize
            ),
            context
        )?.absolutePath?.let { thumbnailPath ->
            return thumbnailPath
        }
        // Reached when the saved file or its path is null.
        return ""
    }
}
