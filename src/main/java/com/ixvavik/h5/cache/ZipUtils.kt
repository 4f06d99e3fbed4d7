package com.ixvavik.h5.cache

import app.nativelib.SafeZipFile
import app.nativelib.ZipEntryExtractor
import java.io.File

/**
 * Unzips a downloaded template package. Entries that climb out of the target ("../") are refused
 * by SafeZipFile, which makes the whole unzip fail.
 */
internal object ZipUtils {
    fun unzip(zipFile: File, targetDir: File) {
        targetDir.mkdirs()
        SafeZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() ?: continue
                val out = File(targetDir, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                    continue
                }
                out.parentFile?.mkdirs()
                ZipEntryExtractor.extractEntry(zip, entry, out.parentFile, out.name)
            }
        }
    }
}
