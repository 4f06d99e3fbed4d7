/*
 * Supports image clipping: getExifRotation reads the EXIF orientation from a file descriptor, and
 * rotateBitmapByExif feeds that angle into rotateBitmap. saveToClipCache writes a bitmap as JPEG
 * into the clipTemp folder under filesDir, deletes every other file there, and returns the new
 * file's absolute path.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException

/**
 * 旋转图片
 * @param degree 图片旋转的角度
 */
fun rotateBitmap(bitmap: Bitmap, degree: Float): Bitmap {
    // A zero angle returns the same instance rather than a copy, so callers must not assume they
    // got a new bitmap.
    if (degree == 0f) return bitmap
    val matrix = Matrix()
    matrix.postRotate(degree)
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

fun rotateBitmapByExif(bitmap: Bitmap, fileDescriptor: FileDescriptor): Bitmap =
    rotateBitmap(bitmap, getExifRotation(fileDescriptor))

fun getExifRotation(fileDescriptor: FileDescriptor): Float = try {
    when (ExifInterface(fileDescriptor).getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }
} catch (e: IOException) {
    e.printStackTrace()
    0f
}

fun saveToClipCache(context: Context, bitmap: Bitmap): String {
    val clipPath = File(context.filesDir, "clipTemp")
    if (!clipPath.exists()) {
        clipPath.mkdirs()
    }
    // The timestamp makes each name distinct; the delete/create branch only runs its delete side
    // on a same-millisecond collision.
    val distFile = File(clipPath, "${System.currentTimeMillis()}_clip.jpg")
    if (distFile.exists()) {
        distFile.delete()
    } else {
        distFile.createNewFile()
    }
    distFile.writeJpeg(bitmap)
    // 只保留本次生成的裁剪图
    val files = clipPath.listFiles()
    // Runs after the write so the new file survives; a null listFiles result skips cleanup.
    files?.forEach {
        if (it.name != distFile.name) {
            it.delete()
        }
    }
    return distFile.absolutePath
}

private fun File.writeJpeg(bitmap: Bitmap) = FileOutputStream(this).use {
    ByteArrayOutputStream().use { baos ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // The whole JPEG, compressed at quality 100, is held in memory, then copied to the file in
        // 1024-byte chunks.
        ByteArrayInputStream(baos.toByteArray()).use { bais ->
            val buffer = ByteArray(1024)
            var len = 0
            while (bais.read(buffer).also { len = it } != -1) {
                it.write(buffer, 0, len)
            }
        }
    }
}
