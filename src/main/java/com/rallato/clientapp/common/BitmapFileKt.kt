/*
 * Helpers that write a Bitmap out or load one from resources. The two naming variants hand the
 * bitmap to the Context's saveBitmapToGallery, while the cache and random-file variants compress
 * it at full quality into a new file and return that file only when compress reports success.
 */
@file:JvmName("BitmapFileKt")

package com.rallato.clientapp.common

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

fun Bitmap.saveBitmapWithName(context: Context, filename: String?): Uri? {
    // Always passes true as the flag, whereas saveBitmapWithTip forwards the caller's value.
    return context.saveBitmapToGallery(this, true, filename)
}

fun Bitmap.saveBitmapWithTip(context: Context,isTip:Boolean): Uri? {
    return context.saveBitmapToGallery(this, isTip)
}


fun Bitmap.saveBitmapToCache(context: Context, picType: String = "png", format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File? {
    // The name is a millisecond timestamp, so two calls in the same millisecond with the same
    // picType target one file, and the second overwrites the first.
    val fileName = "${System.currentTimeMillis()}.$picType"
    val filePath = "${context.externalCacheDir}${File.separatorChar}share"
    val externalCacheDir = File(filePath)
    if (!externalCacheDir.exists()) {
        // mkdir creates only the share folder itself, not any missing parent.
        externalCacheDir.mkdir()
    }

    val file = File(externalCacheDir, fileName)
    val out = FileOutputStream(file).use {
        val result = compress(format, 100, it)
        it.flush()
        result
    }
    // A false result from compress yields null.
    return if (out) file else null
}

fun Bitmap.saveBitmapToRandomFile(context: Context): File? {
    val file = File(context.getTempDir(), UUID.randomUUID().toString() + ".png")
    return try {
        val out = FileOutputStream(file).use {
            val result = compress(Bitmap.CompressFormat.PNG, 100, it)
            it.flush()
            result
        }
        if (out) file else null
    } catch (e: Exception) {
        null
    }
}

/** The drawable [resId] drawn into a bitmap at its intrinsic size (vectors too); null if missing. */
fun loadBitmap(context: Context, @androidx.annotation.DrawableRes resId: Int): Bitmap? =
    androidx.core.content.ContextCompat.getDrawable(context, resId)?.toBitmap()
