/*
 * Runs an image search: it keeps a local copy of the chosen image in a "search_pic" folder under
 * the app's files directory, gets detection boxes from the server, cuts each box into its own JPEG
 * and hands the resulting ClipItem list to the view, then records a history entry. There are three
 * entry points. uploadAndSearch resizes and uploads a local image, then runs detection on the
 * returned download location. searchFromUri runs detection on the Uri string while downloading the
 * image. searchFromUriLocal skips detection and returns the whole image as one clip. All three
 * share one subscription, and imageUrl carries the upload location from the upload step to the
 * history save.
 */
package app.photosearch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.net.Uri
import android.util.ArrayMap

import app.image.rotateBitmapByExif
import app.image.bitmap.loadBitmap
import app.image.bitmap.saveJpeg

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.search.photo.bean.PhotoClipBean
import com.rallato.clientapp.search.photo.bean.SrcImg

import clip.ClipItem

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.math.roundToInt

import network2.apiService
import network2.mapResponse
import network2.uploadFile

class PhotoSearchPresenter(private var view: PhotoSearchView?) {

    /**
     * The one running search chain. Each entry point disposes it before starting a new one, so a
     * newer search replaces an older one and the old one stops delivering to the view.
     */
    private var subscription: Disposable? = null
    /**
     * The view is nullable and is cleared by release, so the later view?. calls do nothing once
     * the presenter is released.
     */
    init {
        view?.setPresenter(this)
    }

    /**
     * 保存搜图历史记录
     */
    private fun saveSearchHistory(imgUrl: String) {
        val urlSuffix = "/example-bff-patent/app/image-search/saveHistory"
        val params = ArrayMap<String, String>()
        params["imageUrl"] = imgUrl
        // Fire-and-forget. The result becomes "" and errors are swallowed by onErrorReturn. The
        // Disposable is not kept, so neither release nor a new search cancels this call.
        apiService().postJson(
            urlSuffix,
            params
        ).mapResponse(StringBean::class.java).map {
            return@map ""
        }.onErrorReturn {
            ""
        }.subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }



    fun uploadAndSearch(context: Context, uri: Uri) {
        val depUrl = "/example-bff-patent/app/image-search/getDetection"
        subscription?.dispose()
        // Steps switch threads in a fixed order: decoding and file I/O run on io, view calls run
        // on main, and the network calls subscribe on io. notifyImagePath therefore shows src.jpg
        // before the upload starts.
        subscription = Observable.just(uri)
            .observeOn(Schedulers.io())
            .map {
                prepareResizedImage(context, it)
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                notifyImagePath(it)
            }
            .observeOn(Schedulers.io())
            .map {
                processAndSaveBitmap(context, it)
            }.observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                requestUploadFromFile(it)
            }
            .observeOn(Schedulers.io())
            .flatMap {
                // This is set as a side effect here so saveCachedUrlHistory can read it after
                // cropping. A null location is sent to detection as "".
                imageUrl = it.downloadLocation
                requestDetection(depUrl, it.downloadLocation ?: "")
            }
            .map {
                searchCroppedRegions(context, it)
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                view?.onCutPicsReady(it)
            }
            .subscribe({
                saveCachedUrlHistory(it)
            }, {
               reportUploadError(it)
            })
    }
    /**
     * Reads the whole stream into memory, decodes it, and rotates it by EXIF through the same
     * descriptor. It then empties search_pic and writes the result to src/src.jpg, and returns
     * that file with a sample size derived from the original file size.
     */
    private fun prepareResizedImage(context: Context, uri: Uri): Pair<File, Float> {
        context.applicationContext.contentResolver.openFileDescriptor(uri, "r")!!.use {
            val imageFD = it
            val bitmap = context.applicationContext.contentResolver.openInputStream(uri)!!.use {

                // Reads until -1. A zero-length read writes nothing and loops again.
                var buffer = ByteArray(1024)
                var readLength = 0
                val outputStream = ByteArrayOutputStream()
                do {
                    readLength = it.read(buffer)
                    if (readLength > 0)
                        outputStream.write(buffer, 0, readLength)
                } while (readLength != -1)
                val fullImage = outputStream.toByteArray()
                BitmapFactory.decodeByteArray(
                    outputStream.toByteArray(),
                    0,
                    fullImage.size
                )
            }
            val correctBitmap =
                rotateBitmapByExif(bitmap, imageFD.fileDescriptor)
            var outImage: File
            // Deletes everything under search_pic, including earlier src and cut_ folders, so
            // later lookups see only this search's files.
            getSearchPicDir(context).apply {
                listFiles()?.run {
                    forEach {
                        it.deleteRecursively()
                    }
                }
            }.let {
                val srcFile = File(it, "src")
                if (!srcFile.exists())
                    srcFile.mkdirs()
                outImage = File(srcFile, "src.jpg").apply {
                    if (!exists())
                        createNewFile()
                }
                correctBitmap.saveJpeg(outImage)
            }
            outImage.length()
            // Worked example: a statSize of 650000 bytes gives 3.25, which is ceiled to 4.
            var sampleSize = imageFD.statSize.toFloat() / 200000L
            sampleSize = Math.ceil(sampleSize.toDouble()).toFloat()
            bitmap.recycle()
            correctBitmap.recycle()
            return outImage to sampleSize
        }
    }

    /**
     * Loads src.jpg through loadBitmap with the sample size. It saves the result as a
     * timestamp-named JPEG directly in search_pic, and that is the file uploaded. Because it is
     * the only plain file at that level, searchPhotoRegions later picks it.
     */
    private fun processAndSaveBitmap(context: Context, it: Pair<File, Float>): File {
        val bitmap = loadBitmap(it.first, it.second)
        val file = saveBitmapToCache(context, bitmap)
        bitmap.recycle()
        return file
    }

    private fun requestUploadFromFile(file: File): ObservableSource<CommonFileUploadModel> {
        return uploadFile(file)
    }

    private fun saveBitmapToCache(context: Context, correctBitmap: Bitmap): File {
        val outImage =
            createSearchPicFile(
                context,   System.currentTimeMillis().toString() + ".jpg")
        correctBitmap.saveJpeg(outImage)
        return outImage
    }

    private fun searchCroppedRegions(context: Context, it: PhotoClipBean): MutableList<ClipItem> {
        return searchPhotoRegions(
            context,
            it,
            File(File(getSearchPicDir(context), "src"), "src.jpg")
        )
    }

    private fun searchPhotoRegions(
        context: Context,
        data: PhotoClipBean,
        actualFile: File? = null
    ): MutableList<ClipItem> {
        // The isFile filter skips the src and cut_ folders, so this takes the downloaded or
        // re-saved image. If there are no files, the [0] access throws, and the subscriber's error
        // callback receives it.
        val photo = getSearchPicDir(context).listFiles { file -> file.isFile }[0]
        val fileType = photo.extension.lowercase()
        // The type is judged only by the file extension.
        if (fileType.contains("gif")) {
            // a GIF is cut from its first frame
            val firstFrame = Glide.with(context)
                .asBitmap()
                .load(photo)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
                .get()
                .run { this as Bitmap }
            // The GIF frame is written under cacheDir, so cropRegions puts its cut_ folder there
            // too.
            val file = File(context.cacheDir, "searchPic")
            if (file.exists()) {
                file.delete()
            }
            firstFrame.saveJpeg(file)
            // Only uploadAndSearch passes actualFile, which makes the rectangles be rescaled to
            // src.jpg.
            return cropRegions(data, file, actualFile)
        } else {
            return cropRegions(data, photo, actualFile)
        }
    }


    private fun saveCachedUrlHistory(it: MutableList<ClipItem>) {
        saveSearchHistory(imageUrl ?: "")
    }

    /**
     * Holds the last upload location. It is written in uploadAndSearch and read only by
     * saveCachedUrlHistory.
     */
    private var imageUrl: String? = null

    private fun cropRegions(
        data: PhotoClipBean,
        src: File,
        actualFile: File?
    ): MutableList<ClipItem> {
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        val boundsOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(src.absolutePath, boundsOptions)
        val outList = mutableListOf<ClipItem>()
        // With no detections, one clip covers the whole image and no cut files are written.
        // searchFromUriLocal relies on this, so its "0" sizes are never divided by.
        if (data.data.isNullOrEmpty()) {
            outList.add(
                ClipItem(
                    src.absolutePath,
                    Rect().apply {
                        left = 0
                        top = 0
                        right = boundsOptions.outWidth
                        bottom = boundsOptions.outHeight
                    }
                )
            )
        } else {
            // Maps detection coordinates, given in src_img's size, to this file's pixels. For
            // example, a file 1000 wide with src_img.width 500 gives a scale of 2, so box left 100
            // becomes 200.
            val scaleWidth =
                boundsOptions.outWidth.toFloat() / data.src_img.width.toFloat()
            val scaleHeight =
                boundsOptions.outHeight.toFloat() / data.src_img.height.toFloat()
            val cutDir = File(
                src.parentFile,
                "cut_" + src.nameWithoutExtension
            ).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            val outNames = src.extension
            src.inputStream().use {
                val decoder = BitmapRegionDecoder.newInstance(it, true)!!

                // Each box is read as left, top, right, bottom. Its index names the output file
                // inside cut_<name> next to src.
                for ((i, clip) in data.data!!.withIndex()) {
                    val left = clip.box[0].toFloat()
                    val top = clip.box[1].toFloat()
                    val right = clip.box[2].toFloat()
                    val bottom = clip.box[3].toFloat()
                    val clipRect = Rect().apply {
                        this.left = (scaleWidth * left).roundToInt()
                        this.top = (scaleHeight * top).roundToInt()
                        this.right = (scaleWidth * right).roundToInt()
                        this.bottom = (scaleHeight * bottom).roundToInt()
                    }
                    val clipBitmap = decoder.decodeRegion(clipRect, BitmapFactory.Options())
                    val outFile = File(cutDir, "$i.$outNames")
                    clipBitmap.saveJpeg(outFile)
                    clipBitmap.recycle()
                    outList.add(
                        ClipItem(
                            outFile.absolutePath,
                            clipRect
                        )
                    )
                }
                decoder.recycle()
            }


        }
        // Rescales every rect in place from src's pixels to actualFile's pixels. For example, src
        // 500 wide and src.jpg 2000 wide give a scale of 4, so left 50 becomes 200. The cut files
        // themselves stay at src's resolution; only the rects change.
        actualFile?.let { correctFile ->
            val correctDimensionOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(correctFile.absolutePath, correctDimensionOptions)
            val scaleWidth =
                correctDimensionOptions.outWidth.toFloat() / boundsOptions.outWidth.toFloat()
            val scaleHeight =
                correctDimensionOptions.outHeight.toFloat() / boundsOptions.outHeight.toFloat()
            outList.forEach { clipItem ->
                clipItem.rect.apply {
                    this.left = (this.left * scaleWidth).roundToInt()
                    this.right = (this.right * scaleWidth).roundToInt()
                    this.top = (this.top * scaleHeight).roundToInt()
                    this.bottom = (this.bottom * scaleHeight).roundToInt()
                }
            }
        }
        return outList
    }

    /**
     * Passes the error's localized message to the view, which may be null.
     */
    private fun reportUploadError(it: Throwable) {
        it.localizedMessage
        view?.showNetworkError(it.localizedMessage)
    }

    /**
     * Copies the image on io, then reports its local path to the view on main before the value
     * moves downstream.
     */
    private fun prepareSourceImage(
        context: Context,
        uri: Uri
    ): Observable<File> {
        return Observable.just(uri)
            .map {
                downloadImageToCache(context, uri)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                notifyFilePath(it)
            }
    }

    private fun notifyImagePath(it: Pair<File, Float>?) {
        view?.setUrl(it!!.first.absolutePath)
    }

    /**
     * Empties search_pic, then blocks on Glide's download, so it must run off the main thread. It
     * copies the cached file into search_pic under the Uri's last path segment, and a Uri without
     * one throws at the !!.
     */
    private fun downloadImageToCache(context: Context, it: Uri): File {
        getSearchPicDir(context).run {
            listFiles()?.forEach {
                it.deleteRecursively()
            }
        }
        val file = Glide.with(context)
            .downloadOnly()
            .load(it)
            .submit()
            .get()
        val fileName = it.lastPathSegment!!

        return createSearchPicFile(context, fileName).also {
            FileOutputStream(it).use { output ->
                file.inputStream().use {
                    var buffer = ByteArray(1024)
                    var readLength = it.read(buffer)
                    while (readLength != -1) {
                        output.write(buffer, 0, readLength)
                        readLength = it.read(buffer)
                    }
                }
            }
        }

    }

    /**
     * Lives under filesDir, which already exists, so mkdir only has to create this one level.
     */
    private fun getSearchPicDir(context: Context): File {
        return File(context.filesDir, "search_pic")
            .apply {
                if (!exists())
                    mkdir()
            }
    }

    private fun createSearchPicFile(context: Context, fileName: String): File {
        return File(
            getSearchPicDir(context),fileName
        ).apply {
                if (!exists())
                    createNewFile()
            }
    }


    /**
     * zip runs the download and the detection side by side and waits for both. The combiner keeps
     * only the detection result, because searchPhotoRegions finds the downloaded file by listing
     * search_pic. No actualFile is passed, so rects stay in the downloaded file's pixels.
     */
    fun searchFromUri(context: Context, uri: Uri) {
        val depUrl = "/example-bff-patent/app/image-search/getDetection"
        subscription?.dispose()
        subscription = Observable.zip(
            prepareSourceImage(context, uri),
            requestDetection(depUrl, uri.toString())
        ) { _, bean ->
            bean
        }.observeOn(Schedulers.io())
            .map {
            searchPhotoRegions(context, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                view?.onCutPicsReady(it)
            }
            .subscribe({
                saveSearchHistory(uri.toString())
            }, {
                reportFetchError(it)
            })
    }

    /**
     * 图片检测
     */
    private fun requestDetection(
        depUrl: String,
        it: String
    ): Observable<PhotoClipBean> {
        // The image is identified to the server only by the string passed in, which is a download
        // location or a Uri string.
        val params = ArrayMap<String, String>()
        params["imageUrl"] = it

        return apiService().postJson(
            depUrl,
            params
        ).mapResponse(PhotoClipBean.Wrapper::class.java).map {
            return@map it.data
        }.subscribeOn(Schedulers.io())
    }

    private fun notifyFilePath(it: File?) {
        view?.setUrl(it!!.absolutePath)
    }

    private fun reportFetchError(it: Throwable) {
        it.localizedMessage
        view?.showNetworkError(it.localizedMessage)
    }

    /**
     * An empty detection list makes the whole local copy a single clip, with no network detection
     * call.
     */
    fun searchFromUriLocal(context: Context, uri: Uri) {
        subscription?.dispose()
        subscription = prepareSourceImage(context, uri)
            .observeOn(Schedulers.io())
            .map {
                searchPhotoRegions(context, PhotoClipBean(emptyList(),SrcImg("0","0")))
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnNext { view?.onCutPicsReady(it) }
            .subscribe({
                saveSearchHistory(uri.toString())
            }, {
                reportFetchError(it)
            })
    }

    /**
     * Clears the view first, so anything still emitted before disposal has nowhere to go.
     */
    fun release() {
        this.view = null
        subscription?.dispose()
    }
}
