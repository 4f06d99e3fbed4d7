/*
 * Computes MD5 checksums as lowercase hex, for files and for strings, and checks a file against an
 * expected value. Files are streamed through MessageDigest in 1 KB chunks. toHexString turns the
 * digest bytes into hex and pads each byte to two digits.
 */
package app.util

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.Locale

/**
 * 字节数组转换为16进制字符串
 * @param src ByteArray
 * @return String?
 */
private fun toHexString(src: ByteArray?): String? {
    val stringBuilder = StringBuilder("")
    if (src == null || src.isEmpty()) {
        return null
    }
    for (element in src) {
        val v: Int = element.toInt() and 0xFF
        val hv = Integer.toHexString(v)
        // Pads bytes below 0x10 so that each byte gives two characters. For example, 0x0A gives
        // "a", which becomes "0a".
        if (hv.length < 2) {
            stringBuilder.append(0)
        }
        stringBuilder.append(hv)
    }
    return stringBuilder.toString()
}

/**
 * 校验md5
 * @param file File
 * @param md5 String?
 * @return Boolean
 */
fun verifyMd5(file: File, md5: String?): Boolean {
    val checkSum = computeMd5(file) ?: ""
    // A null or empty expected value passes without any comparison. Otherwise the comparison
    // ignores case, and a failed computation cannot match because it yields "".
    return if (md5.isNullOrEmpty()) true else
        checkSum.lowercase(Locale.ROOT) == md5.lowercase(Locale.ROOT)
}

/**
 * 使用 MD5 算法生成文件校验值
 * @param file File
 * @return String?
 */
fun computeMd5(file: File): String? {
    if (!file.isFile) {
        // A missing path or a directory returns "" here, while a read or digest error returns null
        // below.
        return ""
    }
    val digest: MessageDigest?
    var `in`: FileInputStream? = null
    val buffer = ByteArray(1024)
    var len: Int
    try {
        digest = MessageDigest.getInstance("MD5")
        `in` = FileInputStream(file)
        while (`in`.read(buffer, 0, 1024).also { len = it } != -1) {
            digest.update(buffer, 0, len)
        }
        return toHexString(digest.digest())
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        try {
            `in`?.close()
        } catch (ignored: Exception) {
        }
    }
}

fun md5Hex(value: String): String? {
    // Hex-encodes the MD5 digest of the UTF-8 bytes.
    return toHexString(MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8)))
}
