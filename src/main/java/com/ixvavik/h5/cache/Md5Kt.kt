/*
 * File MD5 helpers. computeMd5 streams a file through MessageDigest in 1024-byte chunks and
 * hex-encodes the digest with toHex. checkMd5 compares that hex string against an expected value,
 * ignoring case.
 */
package com.ixvavik.h5.cache

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.Locale

private fun toHex(src: ByteArray?): String? {
    val sb = StringBuilder("")
    if (src == null || src.isEmpty()) {
        return null
    }
    var temp: String
    for (b in src) {
        // Masking with 0xFF turns a negative byte such as -1 into 255, so it renders as ff; single
        // digits get a leading 0, e.g. 10 becomes 0a.
        temp = (b.toInt() and 0xFF).toString(16)
        if (temp.length < 2) {
            sb.append(0)
        }
        sb.append(temp)
    }
    return sb.toString()
}

internal fun checkMd5(file: File, md5: String?): Boolean {
    val newMd5 = computeMd5(file).orEmpty()
    // An empty or null expected md5 accepts any file.
    return newMd5.lowercase(Locale.ROOT) == md5?.lowercase(Locale.ROOT) || md5.isNullOrEmpty()
}

internal fun computeMd5(file: File): String? {
    if (!file.isFile) return ""
    val bData = ByteArray(1024)
    var fileInputStream: FileInputStream? = null
    return try {
        MessageDigest.getInstance("MD5").let {
            fileInputStream = FileInputStream(file)
            while (true) {
                val read = fileInputStream?.read(bData, 0, 1024) ?: -1
                if (read != -1) it.update(bData, 0, read)
                else return@let it
            }
            return@let it
        }.run {
            toHex(digest())
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        try {
            fileInputStream?.close()
        } catch (e: Exception) {
        }
    }
}
