/*
 * Saves images, GIFs and videos to the device's shared media, and decodes Base64 image strings
 * into bitmaps first. On Android 10 and later each gallery save inserts a MediaStore entry,
 * streams the data into it and returns its content Uri. Older versions write a file under the
 * public DCIM or Movies folder and return a file Uri. Gallery saves return null on failure and,
 * when their tip flag is set, mostly report the result by toast. File copies all go through
 * copyToExactSize, and bitmaps through Bitmap.compress.
 */
package com.rallato.clientapp.common

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import app.util4.ToastUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Splits an optional data-URL header at the first comma: a header containing "png" selects
 * png/PNG, and anything else stays jpg/JPEG; e.g. "data:image/png;base64,..." decodes only the
 * part after the comma. The third value is null when the bytes are not a decodable image, and
 * Base64.decode throws on malformed input.
 */
fun decodeBase64Image(base64: String): Triple<String, Bitmap.CompressFormat, Bitmap?> {
    var base64 = base64

    val headEndIndex = base64.indexOf(",")
    var type = "jpg"
    var format = Bitmap.CompressFormat.JPEG
    if (headEndIndex != -1) {
        val head = base64.substring(0, headEndIndex)
        if (head.contains("png")) {
            type = "png"
            format = Bitmap.CompressFormat.PNG
        }
        base64 = base64.substring(headEndIndex + 1)
    }
    val decodedString = Base64.decode(base64, Base64.DEFAULT)
    return Triple(type, format, BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size))
}

/**
 * Returns the temp folder under the external cache dir, creating it on first use.
 */
fun Context.getTempDir(): File {
    val file = File(externalCacheDir, "temp")
    if (!file.exists()) {
        file.mkdir()
    }
    return file
}

/**
 * True only in the fully mounted, writable state; read-only media counts as unavailable.
 */
fun isExternalStorageMounted(): Boolean {
    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

/** Base64编码的图片文件保存到本地 */
fun Context.saveBase64ToFile(base64: String): File {
    val imageInfo = decodeBase64Image(base64)
    // Throws NullPointerException if the string does not decode to a bitmap, or if
    // saveBitmapToCache returns null.
    return imageInfo.third!!.saveBitmapToCache(this, imageInfo.first, imageInfo.second)!!
}

/** Base64编码的图片文件保存到相册 */
fun Context.saveBase64ToGallery(base64: String, isShowTip: Boolean): Uri? {
    val imageInfo = decodeBase64Image(base64)
    // Passes the decoded type and format through, so the gallery file keeps the png or jpg type of
    // the header.
    return saveBitmapToGallery(imageInfo.third!!, isShowTip, picType = imageInfo.first, format = imageInfo.second)
}

/**
 * Copies an existing GIF file byte for byte, without decoding it; before Android 10 it goes to the
 * public Movies folder through saveFileToMovies.
 */
fun Context.saveGifToGallery(originFile: File, tip: Boolean): Uri? {
    val fileName = "${System.currentTimeMillis()}.gif"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DESCRIPTION, "星图保存视频")
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName) //文件名
            put(MediaStore.Images.Media.MIME_TYPE, "image/gif") //文件类型
            put(MediaStore.Video.Media.TITLE, fileName)
            // The GIF lands in DCIM, the same folder as saved bitmaps.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        }
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = contentResolver
        try {
            // A null insert or null stream returns null at once, skipping the failure toast.
            val insertUri = resolver.insert(collection, values) ?: return null //在空白uri中创建文件
            val outputStream = resolver.openOutputStream(insertUri) ?: return null //uri通道(ContentProvider)
            // Returning from inside use closes the output stream before the Uri reaches the
            // caller.
            outputStream.use { os ->
                FileInputStream(originFile).use { fis -> copyToExactSize(os, fis) }
                os.flush()
                if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存成功")
                return insertUri
            }
        } catch (e: Exception) {
        }
        // Reached after any exception during insert or copy.
        if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存失败")
        return null
    } else {
        return saveFileToMovies(fileName, originFile, tip)
    }
}

/**
 * Pre-Android 10 path shared by GIF and video saves: the copy goes to the public Movies folder
 * under the given name and returns a file Uri.
 */
private fun Context.saveFileToMovies(fileName: String, originFile: File, tip: Boolean): Uri? {
    if (!isExternalStorageMounted()) {
        if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存失败,外部存储不可使用")
        return null
    }
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), fileName)
    try {
        FileOutputStream(file).use { os ->
            FileInputStream(originFile).use { fis -> copyToExactSize(os, fis) }
            os.flush()
            if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存成功")
            return Uri.fromFile(file)
        }
    } catch (e: Exception) {
    }
    if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存失败")
    return null
}

/**
 * [bitmap] 位图
 * [tip] 显示弹窗
 * [picType] 文件后缀
 */
fun Context.saveBitmapToGallery(bitmap: Bitmap, tip: Boolean, filename: String? = null, picType: String = "png", format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): Uri? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            val fileName = filename?.let { "$filename.$picType" } ?: (System.currentTimeMillis().toString() + ".$picType")
            put(MediaStore.Images.Media.DESCRIPTION, "星图保存图片")
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName) //文件名
            put(MediaStore.Images.Media.MIME_TYPE, "image/$picType") //文件类型
            put(MediaStore.Video.Media.TITLE, fileName)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        }
        val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val resolver = contentResolver
        var insertUri: Uri? = null
        try {
            insertUri = resolver.insert(collection, values) ?: return null //在空白uri中创建文件
            val outputStream = resolver.openOutputStream(insertUri) ?: return null //uri通道(ContentProvider)
            // Quality 100 is the highest setting; PNG output ignores it.
            outputStream.use { os ->
                val afterCompress = bitmap.compress(format, 100, os)
                os.flush()
                if (afterCompress and tip) ToastUtils.showShortToastIfNotEmpty(this, "保存成功")
                // When compress fails, the entry is removed and null is returned without the failure toast.
                if (afterCompress) return insertUri
            }
            // The stream is already closed by use when this delete runs.
            resolver.delete(insertUri, null, null)
            return null
        } catch (e: Exception) {
            // Removes a half-written entry; runCatching keeps a failing delete from throwing out
            // of the catch block.
            insertUri?.let { runCatching { resolver.delete(it, null, null) } }
        }
        if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存失败")
        return null
    } else {
        return saveBitmapAsPng(this, bitmap, tip)
    }
}

fun Context.saveBitmapFile(originFile: File, tip: Boolean): Uri? {
    // decodeFile returns null for an unreadable file, which is reported as a failure.
    val bitmap = BitmapFactory.decodeFile(originFile.absolutePath) ?: run {
        if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存失败")
        return null
    }
    // Uses saveBitmapToGallery's defaults: PNG with a timestamp name.
    return saveBitmapToGallery(bitmap, tip)
}

/**
 * Always writes a PNG with a timestamp name into the public DCIM folder and returns a file Uri, or
 * null when compress reports false.
 */
private fun saveBitmapAsPng(context: Context, bitmap: Bitmap, tip: Boolean): Uri? {
    if (!isExternalStorageMounted()) {
        if (tip) ToastUtils.showShortToastIfNotEmpty(context, "保存失败,外部存储不可使用")
        return null
    }
    val fileName = System.currentTimeMillis().toString() + ".png"
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName)
    try {
        FileOutputStream(file).use { os ->
            val afterCompress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            os.flush()
            if (afterCompress and tip) ToastUtils.showShortToastIfNotEmpty(context, "保存成功")
            return if (afterCompress) Uri.fromFile(file) else null
        }
    } catch (e: Exception) {
    }
    if (tip) ToastUtils.showShortToastIfNotEmpty(context, "保存失败")
    return null
}


/**
 * type is both the extension and the MIME subtype; e.g. "mp4" gives "<millis>.mp4" and video/mp4,
 * saved under Movies.
 */
fun Context.saveVideoToGallery(originFile: File, type: String, tip: Boolean): Uri? {
    val fileName = "${System.currentTimeMillis()}.$type"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DESCRIPTION, "星图保存视频")
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName) //文件名
            put(MediaStore.Images.Media.MIME_TYPE, "video/$type") //文件类型
            put(MediaStore.Video.Media.TITLE, fileName)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        }
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val resolver = contentResolver
        var insertUri: Uri? = null
        try {
            insertUri = resolver.insert(collection, values) ?: return null //在空白uri中创建文件
            val outputStream = resolver.openOutputStream(insertUri) ?: return null //uri通道(ContentProvider)
            outputStream.use { os ->
                FileInputStream(originFile).use { fis -> copyToExactSize(os, fis) }
                os.flush()
                if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存成功")
                return insertUri
            }
        } catch (e: Exception) {
            // On failure the partly written video entry is deleted before the failure toast.
            insertUri?.let { runCatching { resolver.delete(it, null, null) } }
        }
        if (tip) ToastUtils.showShortToastIfNotEmpty(this, "保存失败")
        return null
    } else {
        return saveFileToMovies(fileName, originFile, tip)
    }
}

/**
 * Copies in 1 KB chunks until read returns -1, writing only the bytes read so the last short chunk
 * adds no stale buffer data. Neither stream is closed here; the callers' use blocks do that.
 */
private fun copyToExactSize(out: OutputStream, inputStream: InputStream) {
    val buffer = ByteArray(1024)
    var read: Int
    while (inputStream.read(buffer).also { read = it } != -1) {
        out.write(buffer, 0, read)
    }
}
