/*
 * Copies one zip entry to a file. extractEntry opens the entry's stream and passes it to
 * writeStream, which buffers it into outputDir/outputFileName and replaces any existing file.
 */
package app.nativelib

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 工具类，从 ZipFile 中提取 ZipEntry 至指定目录和文件名。
 */
object ZipEntryExtractor {

    /**
     * 将 [inputStream] 写入目录和文件名 [outputDir]/[outputFileName]。
     */
    @JvmStatic
    fun writeStream(
        outputDir: File?, outputFileName: String?, inputStream: InputStream?
    ) {
        // outputDir must already exist or FileOutputStream throws; the input stream is not closed
        // here, which extractEntry's use block does.
        BufferedOutputStream(FileOutputStream(File(outputDir, outputFileName))).use { output ->
            BufferedInputStream(inputStream).copyTo(output, bufferSize = DEFAULT_BUFFER_SIZE)
        }
    }

    /**
     * 从 ZipFile 中提取 entry 到目录和文件名 [outputDir]/[outputFileName]。
     */
    @JvmStatic
    fun extractEntry(
        zipFile: ZipFile,
        entry: ZipEntry?,
        outputDir: File?,
        outputFileName: String?,
    ) {
        zipFile.getInputStream(entry).use {
            writeStream(outputDir, outputFileName, it)
        }
    }
}
