package com.rallato.clientapp.common

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the bitmap as a JPEG into the app's cache folder and returns the file; null when there is
 * no bitmap or the file cannot be written.
 */
fun saveBitmap(bitmap: Bitmap?, context: Context): File? {
    if (bitmap == null) return null
    val file = File(context.cacheDir, "thumbnail_" + System.currentTimeMillis() + ".jpg")
    return try {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        file
    } catch (e: Exception) {
        null
    }
}
