/*
 * Path and file helpers for template zip packages. Each package lives under
 * release/templateCode/serialNum as templateCode_serialNum.zip, and unzipTemplate finds that zip
 * and extracts it in place through unzipFile.
 */
package com.ixvavik.h5.cache

import android.content.Context
import app.util4.LogUtils
import app.util4.NetworkUtils
import app.util4.getResourceTemplePath
import java.io.File

fun unzipTemplate(context: Context, templateCode: String?, serialNum: String?) {
    val dir = buildTemplateDir(context, templateCode, serialNum) ?: return
    val name = buildZipName(templateCode, serialNum) ?: return
    val file = File(dir, name)
    if (file.exists()) {
        unzipFile(file, dir)
    }
}
fun canDownload(dir: String, templateCode: String?, serialNum: String?): Boolean {
    if (templateCode.isNullOrEmpty() || serialNum.isNullOrEmpty()) return false
    val prefix = "%s_%s".format(templateCode, serialNum)
    // Download is allowed only when neither a .temp partial nor a .zip exists for the pair; for
    // example, home_3 is blocked by home_3.temp or home_3.zip.
    return !File(dir, "$prefix.temp").exists() && !File(dir, "$prefix.zip").exists()
}

fun templateKey(data: TemplateZipApp): String {
    // Same key that TemplateZipApp.equals compares; a null part prints as "null".
    return "${data.templateCode}_${data.serialNum}"
}

fun getReleaseDir(context: Context): String? {
    return context.getResourceTemplePath("release")
}

fun getTemplateDir(context: Context, data: TemplateZipApp): String? {
    return buildTemplateDir(context, data.templateCode, data.serialNum)
}

fun buildTemplateDir(context: Context, templateCode: String?, serialNum: String?): String? {
    if (templateCode.isNullOrEmpty() || serialNum.isNullOrEmpty()) return null
    return context.getResourceTemplePath("release/$templateCode/$serialNum")
}

fun buildZipName(templateCode: String?, serialNum: String?): String? {
    return if (templateCode.isNullOrEmpty() || serialNum.isNullOrEmpty()) null
    else "%s_%s.zip".format(templateCode, serialNum)
}

/**
 * Recursively sums file lengths; a directory whose listFiles returns null adds 0.
 */
fun getFileSize(file: File): Long {
    if (file.isFile) return file.length()
    var size = 0L
    file.listFiles()?.let {
        it.forEach { child ->
            size += getFileSize(child)
        }
    }
    return size
}

fun isNetworkConnected(context: Context?): Boolean {
    return NetworkUtils.isWifiNetwork(context)
}

fun unzipFile(zipFile: File, resultFileDir: String) {
    val resultFile = File(resultFileDir)
    try {
        ZipUtils.unzip(zipFile, resultFile)
        // The zip is deleted whether extraction succeeds or fails. On failure, File.delete removes
        // the output directory only if it is empty.
        zipFile.delete()
    } catch (e: Exception) {
        LogUtils.error("TemplateManager", "unZipFile:%s", e.localizedMessage.orEmpty())
        zipFile.delete()
        resultFile.delete()
    }
}
