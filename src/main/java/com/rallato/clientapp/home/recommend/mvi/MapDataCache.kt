/*
 * Caches downloaded data on disk per URL, under cacheDir/q_map_data/<md5 of the encoded URL>/data.
 * writeCache streams input into data.temp and then renames it to data. openCache only opens data
 * and returns null when that file is absent.
 */
package com.rallato.clientapp.home.recommend.mvi

import android.content.Context
import android.net.Uri
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest

internal class MapDataCache(private val context: Context) {

    private val folderName: String = "q_map_data"

    private fun cacheFileFor(url: String): File {
        // Encoding then hashing gives a 32-character hex folder name for a URL of any length.
        val key = md5Hex(Uri.encode(url))
        return File(context.cacheDir, "$folderName${File.separator}$key${File.separator}data")
    }

    private fun prepareCacheFile(url: String): File {
        val dir = cacheFileFor(url).parentFile!!
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Writes go to data.temp, so a partly written stream is never opened as data.
        // FileOutputStream truncates any temp file left over.
        val temp = File(dir, "data.temp")
        if (!temp.exists()) {
            temp.createNewFile()
        }
        return temp
    }

    /**
     * 计算 MD5 摘要的十六进制字符串
     */
    private fun md5Hex(url: String): String? {
        val instance: MessageDigest = MessageDigest.getInstance("MD5")
        instance.update(url.toByteArray(Charsets.UTF_8))
        // 使用update方法处理数据,使用digest方法完成哈希计算,对得到的digest()返回值做一个循环
        val byteArray = instance.digest()
        val md5StrBuff = StringBuilder("")
        if (byteArray.isEmpty()) {
            return null
        }
        for (byte in byteArray)
            // Pads single-digit hex with 0, so byte 0x0A becomes 0a and each byte takes two
            // characters.
            if (Integer.toHexString(0xFF and byte.toInt()).length < 2) {
                md5StrBuff.append(0).append(Integer.toHexString(0xFF and byte.toInt()))
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF and byte.toInt()))
            }
        return md5StrBuff.toString()
    }

    private fun renameCacheFile(file: File, newName: String): File {
        val newFile = File(file.parent, newName)
        file.renameTo(newFile)
        return newFile
    }

    /**
     * Returns a new stream that the caller must close, or null if no write has produced data for
     * this URL.
     */
    fun openCache(url: String): InputStream? {
        val file = cacheFileFor(url)
        return if (file.exists()) FileInputStream(file) else null
    }

    fun writeCache(url: String, inputStream: InputStream): File {
        // Closing the buffered wrapper also closes the caller's stream.
        BufferedInputStream(inputStream).use {
            val cacheFile = prepareCacheFile(url)
            FileOutputStream(cacheFile).use { output ->
                val buf = ByteArray(1024)
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                var len = it.read(buf)
                while (len != -1) {
                    output.write(buf, 0, len)
                    len = it.read(buf)
                }
                // "data.temp" -> "data"
                return renameCacheFile(cacheFile, cacheFile.nameWithoutExtension)
            }
        }
    }
}
