/*
 * Compresses picked media on the IO dispatcher and publishes results through two shared flows:
 * single items through mediaSharedFlow, whole batches through batchSharedFlow. Jpegs are written
 * into a temp directory under the cache path given to initCacheDirs, which also empties that
 * directory and so must run first. The same directory supplies new image and video file paths.
 * Gifs are not re-encoded, only marked as compressed.
 */
package com.rallato.photopicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.bitmap.loadBitmap
import app.image.bitmap.saveJpeg
import app.media.picker.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.File
import kotlin.math.ceil

class PhotoPickerViewModel : ViewModel() {

    /**
     * No replay or buffer: emit waits for current collectors, and a value emitted with none is
     * lost.
     */
    private val mediaMutableFlow: MutableSharedFlow<MediaItem> = MutableSharedFlow()
    val mediaSharedFlow: SharedFlow<MediaItem> = mediaMutableFlow.asSharedFlow()

    private val batchMutableFlow: MutableSharedFlow<ArrayList<MediaItem>> = MutableSharedFlow()
    val batchSharedFlow: SharedFlow<ArrayList<MediaItem>> = batchMutableFlow.asSharedFlow()


    private var cacheFile = ""
    /**
     * The path is fixed at first access from cacheFile, and videoDir resolves to the same
     * directory.
     */
    private val imageDir by lazy {
        listOf(
            cacheFile,
            "PhotoPicker",
            "temp"
        ).joinToString("/")
    }
    private val videoDir by lazy {
        listOf(
            cacheFile,
            "PhotoPicker",
            "temp"
        ).joinToString("/")
    }

    /**
     * Takes everything after the last dot, so "a.b.gif" yields "gif"; a path with no dot is
     * treated as jpg.
     */
    private fun isNotGif(path: String): Boolean {
        var suffix = "jpg"
        if (path.lastIndexOf(".") >= 0) {
            suffix = path.substring(path.lastIndexOf(".") + 1)
        }

        return suffix.lowercase() != "gif"
    }

    /**
     * 压缩媒体文件
     */
    private fun compressMedia(media: MediaItem, expectedCompressSize: Int): MediaItem {

        val mediaFile = File(media.path)

        // Zero, or anything above 1024 * 1024, falls back to 1,048,576 bytes; a 2,500,000-byte
        // file then gets a factor of ceil(2.38) = 3.
        val size = if (expectedCompressSize == 0 || expectedCompressSize > 1024 * 1024) {
            1024 * 1024
        } else expectedCompressSize

        //需要压缩的比例
        val inSampleSize = ceil((mediaFile.length().toFloat() / size)).toFloat()

        if (isNotGif(media.path)) {
            //如果不是gif
            val bitmap = loadBitmap(mediaFile, inSampleSize)
            // The jpeg goes to a new timestamped file (unique within a batch), and the returned
            // item points at it.
            val compressedFile = File.createTempFile("${System.currentTimeMillis()}", ".jpg", File(imageDir))
            bitmap.saveJpeg(compressedFile)
            // Recycled only after saveJpeg has written it, so the bitmap must not be used
            // afterward.
            bitmap.recycle()
            return MediaItem(compressedFile.absolutePath, true)
        }
        // The same gif instance is mutated and returned.
        media.isCompressed = true
        return media
    }

    /**
     * Two calls within the same millisecond return the same path.
     */
    fun newImageFilePath() = listOf(imageDir, "/", System.currentTimeMillis(), ".jpg").joinToString("")

    fun newVideoFilePath() = listOf(videoDir, "/", System.currentTimeMillis(), ".mp4").joinToString("")

    /**
     * 多个文件压缩
     */
    fun doBatchCompress(mediaList: List<MediaItem>, expectedCompressSize: Int) {
        val list = ArrayList<Flow<MediaItem>>()

        // Each callbackFlow sends one result and then stays open in awaitClose, so combine keeps
        // holding that value.
        mediaList.forEach { list.add(callbackFlow {
            this.trySend(compressMedia(it, expectedCompressSize))
            awaitClose()
        }) }

        // combine emits only once every item has produced a value, giving one list in input order;
        // catch drops any failure, so one failed item means no batch is emitted.
        combine(list) { t: Array<MediaItem> -> t.toCollection(ArrayList()) }
            .flowOn(Dispatchers.IO)
            .onEach {
                batchMutableFlow.emit(it)
    }.catch { }.launchIn(viewModelScope)
    }

    /**
     * 单个文件压缩
     */
    fun doCompress(media: MediaItem, expectedCompressSize: Int) {
        // Same single-shot pattern as the batch path; an error from compression is swallowed and
        // nothing is emitted.
        callbackFlow {
            this.trySend(compressMedia(media, expectedCompressSize))
            awaitClose()
        }
            .flowOn(Dispatchers.IO)
            .catch { }
            .onEach {
                mediaMutableFlow.emit(it)
            }
            .launchIn(viewModelScope)
    }

    fun initCacheDirs(cacheFile: String) {
        this.cacheFile = cacheFile

        //缓存图片目录
        val file = File(imageDir)
        // Only direct children are deleted; a non-empty subdirectory stays in place.
        if (file.exists()) {
            file.listFiles()?.forEach {
                it.delete()
            }
        } else {
            file.mkdirs()
        }

        //缓存视频目录
        val file1 = File(videoDir)
        // Because videoDir equals imageDir, this clears the directory just handled a second time.
        if (file1.exists()) {
            file1.listFiles()?.forEach {
                it.delete()
            }
        } else {
            file1.mkdirs()
        }
    }


}
