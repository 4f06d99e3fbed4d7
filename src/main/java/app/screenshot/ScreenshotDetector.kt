/*
 * Watches the internal and external image collections and, when either reports a change, reads the
 * newest image row and opens the screenshot screen for it. The checks run in order: the path
 * differs from the shared last path, the device is in portrait, the image was modified within the
 * threshold of now, and the path contains a keyword. registerObservers and unregisterObservers act
 * on the same two observer fields. Both observers deliver onChange on the main looper.
 */
package app.screenshot

import android.content.ContentUris
import android.content.res.Configuration
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.util.runOnActivity
import com.rallato.clientapp.widget.screenshot.openScreenShotActivity
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs

/**
 * 截屏检测器：监听系统图库 URI，拿到最新一条图片，满足条件时拉起自家截屏页。
 */
internal class ScreenshotDetector(private val activity: FragmentActivity) {
    private val appContext = activity.applicationContext
    /**
     * On Q and later the path is rebuilt from RELATIVE_PATH plus DISPLAY_NAME and recency comes
     * from DATE_MODIFIED; earlier versions read the file path from DATA.
     */
    private val projection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        arrayOf(
            MediaStore.Images.ImageColumns.RELATIVE_PATH,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
        )
    } else {
        arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID)
    }
    /**
     * Matched against the lowercased path, so "Pictures/Screenshots/Screenshot_1.png" hits
     * "screenshot".
     */
    private val keywords = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap",
        "截屏",
    )
    private val resolver = appContext.contentResolver
    private val timeThresholdMs = 8 * 5_000 // 40 秒阈值

    private val internalObserver = MediaChangeObserver(activity, MediaStore.Images.Media.INTERNAL_CONTENT_URI, Handler(Looper.getMainLooper()))
    private val externalObserver = MediaChangeObserver(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Handler(Looper.getMainLooper()))

    inner class MediaChangeObserver(context: FragmentActivity, private val uri: Uri, handler: Handler) : ContentObserver(handler) {
        private val activityRef = WeakReference(context)
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            activityRef.get()?.runOnActivity {
                queryLatest(uri)
            }
        }
    }

    private fun containsKeyword(path: String): Boolean {
        val lower = path.lowercase(Locale.ROOT)
        return keywords.any { key -> lower.contains(key) }
    }

    private fun queryLatest(contentUri: Uri) {
        var cursor: Cursor? = null
        try {
            val imagesUri = contentUri.buildUpon().appendQueryParameter("limit", "1").build()
            // Sorting by DATE_MODIFIED descending puts the newest image first; a null cursor or
            // empty result returns early.
            cursor = resolver.query(imagesUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc") ?: return
            if (!cursor.moveToFirst()) return
            val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.RELATIVE_PATH)) +
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME))
            } else {
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
            }
            // The path is stored before the orientation and recency checks, so an image rejected
            // by them is not examined again when the next notification resolves to the same row.
            if (path == LastScreenshotPath.getLastPath()) return
            LastScreenshotPath.setLastPath(path)
            if (!isPortrait()) return
            // Appending the row id, e.g. 42, to the queried collection gives a URI ending in /42
            // for the screenshot screen.
            val mediaUri = ContentUris.withAppendedId(contentUri, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
            val isRecent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // DATE_MODIFIED is in seconds, so it is scaled to ms: 1_000 becomes 1_000_000, and
                // with the clock at 1_030_000 the 30_000 gap is under the threshold.
                isRecent(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000)
            } else {
                isRecentFile(path)
            }
            if (!isRecent) return
            shareIfKeyword(path, mediaUri)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.let { if (!it.isClosed) it.close() }
        }
    }

    private fun shareIfKeyword(path: String, mediaUri: Uri) {
        if (containsKeyword(path)) {
            appContext.openScreenShotActivity(mediaUri)
        }
    }

    private fun isPortrait(): Boolean = appContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private fun isRecent(time: Long): Boolean = abs(System.currentTimeMillis() - time) < timeThresholdMs

    private fun isRecentFile(path: String): Boolean {
        val f = File(path)
        return f.isFile && f.exists() && abs(System.currentTimeMillis() - f.lastModified()) < timeThresholdMs
    }

    fun unregisterObservers() {
        resolver.unregisterContentObserver(internalObserver)
        resolver.unregisterContentObserver(externalObserver)
    }

    /**
     * Registers only if portrait at call time; descendant notifications are on so changes to
     * individual image URIs are reported.
     */
    fun registerObservers() {
        if (isPortrait()) {
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver)
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver)
        }
    }
}
