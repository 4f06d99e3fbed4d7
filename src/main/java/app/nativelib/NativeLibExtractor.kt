/*
 * Extracts each zip entry whose name starts with "lib" into soDir, keeping the entry's relative
 * path. An existing soDir is passed to deleteFileTree and then recreated. Entries are read through
 * SafeZipFile, and files are copied by ZipEntryExtractor. Any exception is rethrown wrapped in a
 * Throwable, and an opened zip is closed in finally.
 */
package app.nativelib

import app.util4.deleteFileTree
import java.io.File
import java.io.IOException

/**
 * 工具类，用于从应用包（APK 或其他可作为 ZIP 读取的文件）中提取名称以“lib”开头的条目到目标目录中。
 */
object NativeLibExtractor {


    /**
     * 从 apkFile（或其他 zip 文件）中提取 native 库到 soDir。
     */
    @JvmStatic
    fun extractNativeLibs(apkFile: File, soDir: File) {
        if (soDir.exists()) {
            soDir.deleteFileTree()
        }
        //确保存储路径存在
        soDir.mkdirs()
        var zipFile : SafeZipFile? = null
        try {
            // SafeZipFile's enumeration throws SecurityException for a name containing ../ or ..\,
            // which stops extraction and reaches the caller wrapped like any other failure.
            zipFile = SafeZipFile(apkFile);
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (entry == null) continue

                val entryName = entry.name
                // 只处理名称以 "lib" 开头的条目
                if (!entryName.startsWith("lib")) continue
                if (entry.isDirectory) {
                    val entryFile = File(soDir, entryName)
                    if (!entryFile.exists()) {
                        entryFile.mkdirs() // 确保存储路径
                    }
                    continue
                }
                val file = File(soDir, entryName)
                if (!file.exists()) {
                    file.parentFile?.takeIf { !it.exists() }?.mkdirs() // 确保存储路径
                }
                ZipEntryExtractor.extractEntry(
                    zipFile,
                    entry,
                    file.parentFile,
                    file.name
                )
            }
        } catch(e : Exception) {
            e.localizedMessage
            // Callers must catch Throwable rather than Exception; the original exception is kept
            // as the cause.
            throw Throwable("解压so 失败 apkFile:${apkFile.absolutePath} abi:", e)
        } finally {
            try {
                // A close failure is ignored so it cannot replace the Throwable from the try
                // block.
                zipFile?.close()
            }catch(e : IOException){
            }
        }
    }
}
