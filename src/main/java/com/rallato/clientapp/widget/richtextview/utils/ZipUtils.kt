package com.rallato.clientapp.widget.richtextview.utils

import app.nativelib.SafeZipFile
import app.nativelib.ZipEntryExtractor
import java.io.File

/**
 * Unpacks zip packages. Entries that would land outside the target folder are refused by
 * SafeZipFile, and any failure is thrown to the caller.
 */
object ZipUtils {

    fun unzipFile(zipFile: File, targetDir: File) {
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
