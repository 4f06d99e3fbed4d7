/*
 * Builds the app's folder layout on the device and provides helpers for file size, file type
 * detection, copying, saving and cache clearing. Paths are built in layers. rootDirName picks a
 * folder for the account type. resolveRootPathType turns a root type into a global, per-user or
 * per-user-and-company segment. getTypePath and getSubPath append further segments, and the
 * Context extensions anchor the result under filesDir and create the folders. The user and company
 * values are file-level state, so setUserId and setUserAndCompany must run before identity or
 * other paths are built, or the placeholder segments are used. Type checks take the extension from
 * the last URI segment first, and otherwise call detectFileExtension, which tries the platform
 * content-type probe and then matches the file's leading bytes against a fixed table.
 */
@file:JvmName("FileUtilsKt")

package app.util4

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.rallato.clientapp.vendor.utils.alias.R

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.util.Locale

import kotlin.io.copyRecursively as copyFilesRecursively

/**
 * Read by resolveRootPathType for ROOT_IDENTITY paths; while it is empty those paths use the
 * segment "empty".
 */
private var userId: String = ""

/**
 * Holds "id-companyId" once setUserAndCompany runs; ROOT_OTHER paths use it, or "empty-0" while it
 * is still empty.
 */
private var companyScope: String = ""

/**
 * Only changes the identity segment for paths built afterwards; File objects already built keep
 * the old folder, so callers must fetch files again after a user switch.
 */
fun setUserId(id: String) {
    userId = id
}

fun getUserId() = userId

/**
 * Joins with a dash, so id "u1" and companyId "c9" give "u1-c9". It does not touch userId, so
 * identity paths still need setUserId.
 */
fun setUserAndCompany(id: String, companyId: String) {
    companyScope = "$id-$companyId"
}

/**
 * For versionName "1.2" and versionCode 7 this returns "1.2_7.apk"; %d is formatted with the
 * default locale.
 */
fun buildApkName(versionName: String, versionCode: Int): String =
    String.format("%s_%d.apk", versionName, versionCode)

/**
 * 可使用该根路径
 */
const val ROOT_GLOBAL = "global"

/**
 * 用户身份根路径
 */
const val ROOT_IDENTITY = "identity"

/**
 * 其它根路径
 */
const val ROOT_OTHER = "other"

/**
 * 图片
 */
const val SUB_IMG = "img"

const val SUB_PATH_APP = "app"

/**
 * 下载目录
 */
const val SUB_DOWNLOAD = "download"

/**
 * Database files sit under this folder; see getDbFile.
 */
private const val PATH_DB = "dbs"

private fun rootDirName(): String {

    //APP目录
    val dirName = "rallato"
    // The account type picks the root folder: 2 gives rallato/staff, 1 gives rallato/merchants,
    // and any other value gives plain rallato. Every path built below starts here, so each
    // account type sees its own separate tree.
    return when (AccountType.getCount()) {

        //员工目录qizhidao/staff
        2 -> dirName + File.separator + "staff"

        //企业目录qizhidao/merchants
        1 -> dirName + File.separator + "merchants"

        //个人目录qizhidao
        else -> dirName
    }
}

/**
 * Returns a relative path: with account type 1 and userId "42", ROOT_IDENTITY gives
 * "rallato/merchants/42".
 */
fun getRootPath(rootPathType: String) =
    rootDirName() + File.separator + resolveRootPathType(rootPathType)

private fun getTypePath(rootPathType: String, pathType: String) =
    getRootPath(rootPathType) + File.separator + pathType

/**
 * With ROOT_GLOBAL, "img" and "app" this yields "<root>/global/img/app"; segments are joined as
 * given, with no check for empty parts or parts holding separators.
 */
private fun getSubPath(rootPathType: String, pathType: String, subPath: String) =
    getTypePath(rootPathType, pathType) + File.separator + subPath

/**
 * Maps ROOT_OTHER to the user-company scope and ROOT_IDENTITY to the user id, and returns any
 * other value unchanged, so ROOT_GLOBAL and unknown strings become a folder of that same name.
 */
private fun resolveRootPathType(rootPathType: String): String {

    //当为其它的时候
    if (rootPathType == ROOT_OTHER) {

        //缺省时
        if (companyScope.isEmpty()) {

            // Formats to "empty-0", the folder used by every ROOT_OTHER path until
            // setUserAndCompany runs.
            return String.format("%s-%s", "empty", 0)
        }

        return companyScope
    }

    return if (rootPathType == ROOT_IDENTITY) if (userId.isEmpty()) "empty" else userId else rootPathType
}

/**
 * Sums the lengths of every regular file that listFilesRecursive finds; folders add nothing
 * themselves, so an empty folder gives 0. noExistSize lets callers tell a missing path apart from
 * a zero size.
 */
fun File.getTotalSize(noExistSize: Long): Long {

    //目录不存在
    if (!this.exists()) {

        return noExistSize
    }

    //文件夹
    if (this.isDirectory) {

        return this.listFilesRecursive().map { subFile -> subFile.length() }.sum()
    }

    //文件
    return this.length()
}

/**
 * Tries each unit from bytes upward within minUnit..maxUnit and uses the first unit whose next
 * unit is larger than the size. For 1536 with the defaults, bytes is skipped because 1536 is not
 * below SIZE_KB, and KB gives 1536/1024 = 1.5, so the text is "1.5" followed by the KB string.
 */
fun Long.formatFileSize(context: Context, minUnit: Long = SIZE_MIN, maxUnit: Long = SIZE_TB, digit: Int = 1): String {

    val size = toFloat()

    // Returns a lazy candidate: the scaled size if the size is under limit, else -1, meaning the
    // size is too big for this unit. A null limit marks the largest allowed unit, which accepts
    // any size.
    fun provider(limit: Long?, unit: Long, resId: Int): () -> Pair<Float, Int> {
        return {
            val valid = if (limit == null || size < limit) size / unit else -1F
            valid to resId
        }
    }

    fun isInRange(unit: Long) = unit in minUnit..maxUnit

    val sources = arrayListOf<() -> Pair<Float, Int>>()

    if (isInRange(SIZE_B)) {
        // The upper limit is dropped when maxUnit stops at this unit, so the largest allowed unit
        // takes any size; for example, with maxUnit SIZE_KB, 5 MB shows as "5120.0" KB.
        sources += provider(SIZE_KB.takeIf { maxUnit >= SIZE_KB }, SIZE_B, R.string.vendor_size_b)
    }

    if (isInRange(SIZE_KB)) {
        sources += provider(SIZE_MB.takeIf { maxUnit >= SIZE_MB }, SIZE_KB, R.string.vendor_size_kb)
    }

    if (isInRange(SIZE_MB)) {
        sources += provider(SIZE_GB.takeIf { maxUnit >= SIZE_GB }, SIZE_MB, R.string.vendor_size_mb)
    }

    if (isInRange(SIZE_GB)) {
        sources += provider(SIZE_TB.takeIf { maxUnit >= SIZE_TB }, SIZE_GB, R.string.vendor_size_gb)
    }

    if (isInRange(SIZE_TB)) {
        sources += provider(null, SIZE_TB, R.string.vendor_size_tb)
    }

    // Candidates are added in ascending unit order, so the smallest unit whose value stays under
    // its next unit wins.
    for (source in sources) {
        val (fit, resId) = source()
        if (fit == -1F) continue
        // digit sets the number of decimals, so digit 2 builds "%.2f"; the number is formatted
        // with the default locale.
        return String.format("%." + digit + "f%s", fit, context.getString(resId))
    }

    // Reached only when no unit lies in minUnit..maxUnit, for example when minUnit is above
    // maxUnit, since otherwise the last candidate has a null limit.
    return "error"
}

fun File.formatPathSize(context: Context, noExistStr: String, minUnit: Long, maxUnit: Long, digit: Int): String {

    val size = this.getTotalSize(-1L)

    // -1 is the missing-path marker from getTotalSize, so noExistStr is returned only for paths
    // that do not exist.
    if (size == -1L) return noExistStr

    return size.formatFileSize(context, minUnit, maxUnit, digit)
}

/**
 * 确保[parentFile]是目录
 */
fun File.ensureParentDir() = also { parentFile?.mkdirs() }

/**
 * 读取[File]的内容，支持[ByteArray]和[String]
 */
fun <T> File.readFileAs(clazz: Class<T>): T? {
    // Only ByteArray and String are handled, and any other class throws IllegalArgumentException.
    // Both branches load the whole file into memory, and readText decodes it as UTF-8.
    return when (clazz) {
        ByteArray::class.java -> readBytes() as T
        String::class.java -> readText() as T?
        else -> throw IllegalArgumentException("error type")
    }
}

/**
 * Builds filesDir/<root>/<type segment>/dbs/app/<name> and appends "_g" to the name for
 * ROOT_GLOBAL. Unlike getRootFile, it does not create any folders.
 */
fun Context.getDbFile(rootPathType: String, name: String): File {

    val dataPath =
        getSubPath(
            rootPathType,
            PATH_DB,
            SUB_PATH_APP
        ) + File.separator + name + if (rootPathType == ROOT_GLOBAL) "_g" else ""
    return File(filesDir, dataPath)
}

/**
 * Plain path under cacheDir; nothing is created on disk.
 */
fun Context.getCacheFile(subPath: String): File {

    return File(cacheDir, subPath)
}

/**
 * Creates the root folder and the parent folders of subPath, but not subPath itself, so the result
 * can be written to as a file.
 */
fun Context.getFilesFile(subPath: String = ""): File {

    return File(getRootDirFile(), subPath).ensureParentDir()
}

/**
 * 在[pathType]目录下的Root目录
 */
fun Context.getRootFile(rootPathType: String, pathType: String, subPath: String) =
    ensureFileIn(rootPathType, pathType, subPath, filesDir)

/**
 * 在[pathType]目录下的Other目录
 */
fun Context.getOtherFile(pathType: String, subPath: String) = getRootFile(ROOT_OTHER, pathType, subPath)

/**
 * The folder is created as a side effect of getOtherFile before its path is returned.
 */
fun Context.getOtherPath(pathType: String, subPath: String) = getOtherFile(pathType, subPath).absolutePath

/**
 * With an empty name this returns the image folder itself; otherwise it returns a file inside that
 * folder, which is not created.
 */
fun Context.getImageFile(fileName: String): File {

    if (fileName.isEmpty()) {
        return getOtherFile(SUB_IMG, SUB_PATH_APP)
    }
    return File(getOtherFile(SUB_IMG, SUB_PATH_APP), fileName)
}

fun Context.ensureFileIn(rootPathType: String, pathType: String, subPath: String, file: File): File {

    // mkdirs runs on the full path, so subPath always becomes a folder, even if it looks like a
    // file name.
    return File(file, getSubPath(rootPathType, pathType, subPath)).ensureDir()
}

/**
 * Always uses the global root, so the path has no user segment; subPath "a" gives
 * filesDir/<root>/global/download/resourcetemple/a.
 */
fun Context.getResourceTempleDir(subPath: String) =
    File(filesDir, getTypePath(ROOT_GLOBAL, "$SUB_DOWNLOAD/resourcetemple/$subPath")).ensureDir()

fun Context.getResourceTemplePath(subPath: String): String = getResourceTempleDir(subPath).absolutePath

/**
 * The result of mkdirs is ignored, so an existing folder and a failed create both return the same
 * File.
 */
fun File.ensureDir(): File {
    mkdirs()
    return this
}

fun Context.getRootDirFile(): File {

    // Each account type gets its own folder here, because rootDirName depends on AccountType.
    return File(filesDir, rootDirName()).ensureDir()
}

fun Context.getLogDir(): File {
    // Sits under externalCacheDir, so clearAllCaches deletes this folder along with the rest of
    // the external cache.
    return File(externalCacheDir, "xlogs").ensureDir()
}

/**
 * 将文件对象编码为Base64字符串
 */
fun encodeBase64File(file: File): String? {
    // Encodes the bytes returned by a single read into a buffer sized by available(); any open or
    // read IOException leaves the result null.
    var base64: String? = null
    var inputFile: FileInputStream? = null
    try {
        inputFile = FileInputStream(file)
        val buffer = ByteArray(inputFile.available())
        base64 = Base64.encodeToString(buffer, 0, inputFile.read(buffer), Base64.DEFAULT)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // The stream is closed on every path, and close errors are only printed.
        try {
            if (inputFile != null) {
                inputFile.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    return base64
}

/**
 * Opens the system installer for apkPath through a content URI from FileProvider with the
 * authority "<packageName>.fileprovider", which must match a provider declared in the manifest.
 * Any failure, including a file outside the provider's configured paths, shows a short toast
 * instead of throwing.
 */
fun installApk(context: Context, apkPath: String) {
    try {
        val file = File(apkPath)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // NEW_TASK is needed because context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        //通过FileProvider创建一个content类型的Uri
        val apkUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
        // Grants the installer read access to the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(
            apkUri,
            "application/vnd.android.package-archive"
        )
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Turns each byte into two uppercase hex digits. The 0xFF mask turns negative bytes into 80..FF,
 * so bytes 0x0A and 0xFF give "0AFF". Null or empty input returns null.
 */
private fun bytesToHex(src: ByteArray?): String? {
    val stringBuilder = StringBuilder()
    if (src == null || src.isEmpty()) {
        return null
    }
    var v: Int
    var hv: String
    for (element in src) {
        v = element.toInt() and 0xFF
        hv = Integer.toHexString(v)
        hv = hv.uppercase()
        if (hv.length < 2) {
            stringBuilder.append(0)
        }
        stringBuilder.append(hv)
    }
    return stringBuilder.toString()
}

/**
 * Reads up to three leading bytes into a zeroed buffer, so a file that opens always gives six hex
 * characters; unread slots stay "00". Any error returns null.
 */
fun readFileHeaderHex(filePath: String): String? {
    var inputStream: FileInputStream? = null
    var headerHex: String? = null
    try {
        inputStream = FileInputStream(filePath)
        val headerBytes = ByteArray(3)
        inputStream.read(headerBytes, 0, headerBytes.size)
        headerHex = bytesToHex(headerBytes)
    } catch (e: Exception) {
    } finally {
        try {
            inputStream?.close()
        } catch (e: IOException) {
        }
    }

    return headerHex
}

/**
 * Asks the platform content-type probe, only on API levels above O, and maps a fixed set of MIME
 * types to extensions. Any other type, a null probe result or an older device gives null.
 */
private fun probeMimeExtension(filePath: String): String? {
    val extension: String? = null
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
        val path = File(filePath).toPath()

        val mimeType = Files.probeContentType(path)
        if (mimeType != null) {
            when (mimeType) {
                "image/jpeg" -> {
                    return "jpg"
                }

                "application/vnd.ms-powerpoint" -> {
                    return "ppt"
                }

                "application/vnd.openxmlformats-officedocument.presentationml.slideshow" -> {
                    return "ppsx"
                }

                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> {
                    return "xlsx"
                }

                "application/vnd.ms-excel", "application/x-excel" -> {
                    return "xls"
                }

                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> {
                    return "docx"
                }

                "application/msword" -> {
                    return "doc"
                }

                "text/plain" -> {
                    return "txt"
                }

                "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> {
                    return "pptx"
                }

                "application/vnd.ms-htmlhelp" -> {
                    return "chm"
                }

                "application/pdf" -> {
                    return "pdf"
                }

                "application/epub+zip" -> {
                    return "epub"
                }
            }

        }
    }
    return extension
}

/**
 * Prefers the MIME probe; the file's header is matched against the table below only when the probe
 * gives nothing.
 */
fun detectFileExtension(filePath: String): String? {
    var fileExtension = probeMimeExtension(filePath)
    if (fileExtension.isNullOrEmpty()) {
        val fileTypeMap = HashMap<String, String>()
        fileTypeMap["FFD8FF"] = "jpg"
        fileTypeMap["89504E47"] = "png"
        fileTypeMap["47494638"] = "gif"
        fileTypeMap["49492A00"] = "tif"
        fileTypeMap["4D4D002A"] = "tif"
        fileTypeMap["4D4D002B"] = "tif"
        fileTypeMap["492049"] = "tif"
        fileTypeMap["424D"] = "bmp"
        fileTypeMap["41433130"] = "dwg"
        fileTypeMap["38425053"] = "psd"
        fileTypeMap["7B5C727466"] = "rtf"
        fileTypeMap["3C3F786D6C"] = "xml"
        fileTypeMap["68746D6C3E"] = "html"
        fileTypeMap["44656C69766572792D646174653A"] = "eml"
        fileTypeMap["D0CF11E0"] = "doc"
        fileTypeMap["5374616E64617264204A"] = "mdb"
        fileTypeMap["252150532D41646F6265"] = "ps"
        fileTypeMap["255044462D312E"] = "pdf"
        fileTypeMap["504B0304"] = "zip"
        fileTypeMap["52617221"] = "rar"
        fileTypeMap["57415645"] = "wav"
        fileTypeMap["41564920"] = "avi"
        fileTypeMap["2E524D46"] = "rm"
        fileTypeMap["000001BA"] = "mpg"
        fileTypeMap["000001B3"] = "mpg"
        fileTypeMap["6D6F6F76"] = "mov"
        fileTypeMap["3026B2758E66CF11"] = "asf"
        fileTypeMap["4D546864"] = "mid"
        fileTypeMap["1F8B08"] = "gz"
        val headerHex = readFileHeaderHex(filePath)
        // A key matches when either string contains the other, so the six-character header can
        // match a longer key that holds it, or a shorter key found inside it. The first match in
        // the HashMap's iteration order is returned.
        if (headerHex?.isNotEmpty() == true) {
            for (h in fileTypeMap) {
                if (h.key.contains(headerHex) || headerHex.contains(h.key)) {
                    return h.value
                }
            }
        }
    }
    // Returns the probe result, which is null when neither step found a type.
    return fileExtension
}

/**
 * Matches "HTML" too, because getFileExtension lowercases its result.
 */
fun String?.isHtml(): Boolean {
    val fileExtension = this.getFileExtension()
    val imgTypeArray = arrayOf("html", "htm")
    return imgTypeArray.contains(fileExtension)
}

/**
 * Returns the text after the last '/' of the parsed URI path, or noFindStr for null input, a URI
 * with no path, or a parse error.
 */
fun String?.getUriLastSegment(noFindStr: String = ""): String {
    if (this != null) {
        try {
            val lastPathSegment = Uri.parse(this).lastPathSegment
            if (lastPathSegment != null) {
                return lastPathSegment
            }
        } catch (e: Exception) {
        }
    }
    return noFindStr
}

fun String?.getFileExtension(noFindStr: String = ""): String {

    if (this == null) return noFindStr

    return try {
        val lastSegment = Uri.parse(this).lastPathSegment
        var fileExtension: String? = null
        if (lastSegment != null) {
            // The split is at the last dot, so "a.tar.gz" yields "gz". A name ending in a dot
            // yields no extension.
            val index = lastSegment.lastIndexOf(".") + 1
            // The split is at the last dot; a name with no dot, or one ending in a dot, leaves the
            // extension null.
            if (index > 0 && index < lastSegment.length) {
                fileExtension = lastSegment.substring(index)
            }
        }
        if (TextUtils.isEmpty(fileExtension)) {
            fileExtension = detectFileExtension(this)
        }
        // Blank results become noFindStr; other results are lowercased with Locale.ROOT, so they
        // do not change with the device language.
        fileExtension?.let { if (it.isBlank().not()) it.lowercase(Locale.ROOT) else noFindStr
        } ?: noFindStr
    } catch (e: java.lang.Exception) {
        noFindStr
    }
}

fun String?.uriFileNameNoExt(noFindStr: String = ""): String =
    try {
        this?.let { uri ->
            val lastSegment = Uri.parse(uri).lastPathSegment
            // The cut is made at the last dot of the last segment, the file name.
            lastSegment?.run { removeExtension(noFindStr) }
        } ?: noFindStr
    } catch (e: Exception) {
        noFindStr
    }

fun String?.removeExtension(noFindStr: String = ""): String {
    if (this == null) return noFindStr
    return try {
        val indexOf = this.lastIndexOf(".")
        // The index must be above 0, so a leading dot as in ".env" is kept, and a name with no dot
        // is returned whole.
        if (indexOf > 0) {
            this.substring(0, indexOf)
        } else this
    } catch (e: java.lang.Exception) {
        noFindStr
    }
}

/**
 * Returns the decimal text of String.hashCode, which may start with '-'.
 */
fun hashUrl(urlPath: String): String = urlPath.hashCode().toString()

private const val NAME_SEPARATOR = "."

/**
 * Unlike removeExtension, this splits at the first dot and keeps the dot in the extension:
 * "a.tar.gz" gives "a" and ".tar.gz". A name starting with a dot is all extension, and null or
 * empty input gives two empty strings.
 */
fun splitNameAndExtension(fileName: String?): Pair<String, String> {
    if (fileName == null || fileName.isEmpty()) return "" to ""

    if (fileName.startsWith(NAME_SEPARATOR)) return "" to fileName

    val indexOf = fileName.indexOf(NAME_SEPARATOR)

    return if (indexOf > 0) {
        val baseName = fileName.substring(0, indexOf)
        val ext = fileName.substring(indexOf, fileName.length)
        baseName to ext
    } else {
        fileName to ""
    }
}

/**
 * True only when getFileExtension yields "apk"; "APK" also matches because of lowercasing.
 */
fun String?.isApk() =
    arrayOf("apk").contains(this.getFileExtension())

/**
 * False both for a missing path and for a zero-length file.
 */
fun String.isFileExistsAndNotEmpty(): Boolean {
    val file = File(this)
    return file.exists() && file.length() > 0L
}

/**
 * Goes only by content, through the probe and then the header, and ignores the name, so a renamed
 * file is still classed by its bytes; isImage instead trusts the name's extension first. Only jpg,
 * png, gif and bmp count.
 */
fun isImageFile(filePath: String): Boolean {
    val fileType: String? = detectFileExtension(filePath)
    return if (fileType.orDefault("").lowercase() == "jpg"
        || fileType.orDefault("").lowercase() == "png"
        || fileType.orDefault("").lowercase() == "gif"
        || fileType.orDefault("").lowercase() == "bmp"
    ) {
        true
    } else {
        false
    }
}

/**
 * Content-based like isImageFile; a file with no detectable type is not a GIF.
 */
fun isGifFile(filePath: String): Boolean {
    val fileType: String = detectFileExtension(filePath).orDefault("").lowercase()
    return fileType == "gif"
}

/**
 * Detects by content; only the "tif" label from detectFileExtension counts.
 */
fun isTifFile(filePath: String): Boolean {
    val fileType: String = detectFileExtension(filePath).orDefault("").lowercase()
    return fileType == "tif"
}

/**
 * Compares against a fixed list, so "mp4" matches but an extension not in the list, such as
 * "mpeg", does not.
 */
fun String?.isVideo(): Boolean {
    val fileExtension = this.getFileExtension()
    val imgTypeArray = arrayOf(
        "mp4", "rmvb", "avi"
        , "flv", "amv", "wmv"
        , "mtv", "mpg", "mpg4", "3gp", "m3u8", "mkv"
    )
    return imgTypeArray.contains(fileExtension)
}

fun String?.isGif(): Boolean {
    val fileExtension = this.getFileExtension()
    val imgTypeArray = arrayOf("gif")
    return imgTypeArray.contains(fileExtension)
}

/**
 * "gif" is left out here and handled by isGif; isOtherType checks both.
 */
fun String?.isImage(): Boolean {
    val fileExtension = this.getFileExtension()
    val imgTypeArray = arrayOf("jpg", "jpeg", "png", "webp", "bmp")

    return imgTypeArray.contains(fileExtension)
}

/**
 * A name with no extension can still match here if content detection returns "pdf", "doc", "txt"
 * or another listed type.
 */
fun String?.isOfficeDoc(): Boolean {
    val fileExtension = this.getFileExtension()
    val imgTypeArray = arrayOf(
        "pdf", "dot", "doc", "dotm", "docx",
        "ppt", "pptx", "xls", "xlsx", "xlsb",
        "xlsm", "xlt", "xltx", "xltm", "xlam",
        "txt", "log", "wps", "wpt"
    )
    return imgTypeArray.contains(fileExtension)
}

/**
 * True when the string fits none of the five categories. Each check parses the extension again and
 * may read the file when the name has no extension.
 */
fun String?.isOtherType(): Boolean {
    return this.isImage().not()
            && this.isGif().not()
            && this.isVideo().not()
            && this.isOfficeDoc().not()
            && this.isHtml().not()
}

/**
 * Unknown or empty extensions fall back to the unknown-type icon; "wps", "wpt" and "rtf" share the
 * Word icon.
 */
fun String?.getFileIcon(context: Context): Drawable {
    val fileType = this.getFileExtension()
    val resource = context.resources
    val taskId = when (fileType) {
        "pdf" -> R.mipmap.vendor_filetype_pdf
        "dot" -> R.mipmap.vendor_filetype_word
        "doc" -> R.mipmap.vendor_filetype_word
        "docm" -> R.mipmap.vendor_filetype_word
        "dotm" -> R.mipmap.vendor_filetype_word
        "dotx" -> R.mipmap.vendor_filetype_word
        "docx" -> R.mipmap.vendor_filetype_word
        "ppt" -> R.mipmap.vendor_filetype_ppt
        "pptx" -> R.mipmap.vendor_filetype_ppt
        "keynote" -> R.mipmap.vendor_filetype_keynote
        "python",
        "pl",
        "py",
        "rb",
        "asp",
        "cgi",
        "css",
        "htt",
        "jsp",
        "php",
        "html",
        "xml",
        "xsl",
        "jspx",
        "perl",
        "ruby",
        "sdxf",
        "vrml" -> R.mipmap.vendor_filetype_html
        "xls" -> R.mipmap.vendor_filetype_xlsx
        "xlsb" -> R.mipmap.vendor_filetype_xlsx
        "xlsm" -> R.mipmap.vendor_filetype_xlsx
        "xlsx" -> R.mipmap.vendor_filetype_xlsx
        "xlam" -> R.mipmap.vendor_filetype_xlsx
        "xlt" -> R.mipmap.vendor_filetype_xlsx
        "xltm" -> R.mipmap.vendor_filetype_xlsx
        "xltx" -> R.mipmap.vendor_filetype_xlsx
        "numbers" -> R.mipmap.vendor_filetype_numbers
        "txt" -> R.mipmap.vendor_filetype_txt
        "ai" -> R.mipmap.vendor_filetype_ai
        "apk" -> R.mipmap.vendor_filetype_apk
        "ipa" -> R.mipmap.vendor_filetype_ipa
        "mp4",
        "mov",
        "mkv",
        "3gp",
        "m3u8",
        "flv",
        "mpg4",
        "rmvb",
        "mpg",
        "avi",
        "amv",
        "dmv",
        "mtv",
        "dat",
        "rm",
        "wmv" -> R.mipmap.vendor_filetype_mp4
        "bmp",
        "gif",
        "jpg",
        "png",
        "jpeg" -> R.mipmap.vendor_filetype_image
        "sketch" -> R.mipmap.vendor_filetype_sketch
        "psd" -> R.mipmap.vendor_filetype_psd
        "pages" -> R.mipmap.vendor_filetype_pages
        "wps" -> R.mipmap.vendor_filetype_word
        "wpt" -> R.mipmap.vendor_filetype_word
        "rtf" -> R.mipmap.vendor_filetype_word
        "7z",
        "gz",
        "jar",
        "rar",
        "tar",
        "zip" -> R.mipmap.vendor_filetype_zip
        "mp3",
        "mav",
        "wma",
        "wav" -> R.mipmap.vendor_filetype_mp3
        "log" -> R.mipmap.vendor_filetype_txt
        else -> R.mipmap.vendor_filetype_unknow
    }
    return resource.getDrawable(taskId)
}

/**
 * Removes the folder itself as well as its contents.
 */
fun File.deleteFileTree(): Boolean = deleteRecursively()

/**
 * 返回所有的文件
 * @param[this]文件
 * 此函数用于递归的获取当前的文件，
 * 若文件不存在，返回一个空列表
 * 若传参文件是一个文件夹，则会递归获取该文件夹下的所有的文件
 * 最后会返回一个List<File>
 */
fun File.listFilesRecursive(fileFilter: FileFilter? = null): List<File> {

    //若文件不存在
    if (!this.exists()) {

        return arrayListOf()
    }

    //若是文件
    if (this.isFile) {

        // The result holds only files, never folders. The filter is applied at every level, so a
        // filter that rejects folders also stops the descent into them.
        return arrayListOf(this)
    }

    //若是文件夹
    return listFiles(fileFilter).map { subFile -> subFile.listFilesRecursive(fileFilter) }.flatten()
}

/**
 * Unlike listFilesRecursive, this lists a single level and includes subfolders as entries.
 */
fun String.listFilesOf(fileFilter: FileFilter? = null): List<File> {

    //若文件不存在
    val it = File(this)

    if (!it.exists()) {

        return arrayListOf()
    }

    //若是文件
    if (it.isFile) {

        return arrayListOf(it)
    }

    if (it.isDirectory) {
        return it.listFiles(fileFilter).toList()
    }

    return arrayListOf()
}

/**
 * 复制文件夹[this]下所有的文件、文件夹到[target]目录下
 *
 * [overwrite]覆盖已经存在的文件
 *
 * [onError]遇到异常时的回调
 */
fun File.copyRecursively(target: File, overwrite: Boolean = false, onError: (File, IOException) -> OnErrorAction = { _, _ ->
    OnErrorAction.TERMINATE
}): Boolean = copyFilesRecursively(target, overwrite, onError)

/**
 * 缓存:
 *   1、外置缓存
 *   2、内置缓存（包括Webview里面的）
 */
fun Context.clearAllCaches(context: Context, runnable: Runnable): Boolean {

    // Both deletions also remove the cache folders themselves. The result is true only when both
    // succeed fully, and a null externalCacheDir counts as a failure.
    val external = externalCacheDir?.deleteFileTree() ?: false
    val internal = cacheDir.deleteFileTree()

    // 删除glide的缓存
    Glide.get(applicationContext).run {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so the disk
        // clear runs on a new thread and its errors are dropped.
        clearMemory()
        Observable.fromCallable { clearDiskCache() }
            .subscribeOn(Schedulers.newThread())
            .subscribe({}, {})
    }
    try {
        //清除WebView的缓存
        WebStorage.getInstance().deleteAllData()
        // Creating a WebView needs the UI thread; any error in this block is ignored, so the
        // callback still runs.
        WebView(context).run {
            this.clearCache(true)
            this.clearFormData()
            this.clearHistory()
            this.clearSslPreferences()
        }
    } catch (e: java.lang.Exception) {

    }

    // runnable runs right after the deletions, possibly before the background Glide disk clear has
    // finished.
    runnable.run()
    return external && internal
}

/**
 * Same as SIZE_B; it is the default lower bound for formatFileSize.
 */
private const val SIZE_MIN = 1L
private const val SIZE_B = 1L
private const val SIZE_KB = 1024L
private const val SIZE_MB = 1024 * SIZE_KB
private const val SIZE_GB = 1024 * SIZE_MB
/**
 * 1024^4 bytes, computed in Long, so it does not overflow.
 */
private const val SIZE_TB = 1024 * SIZE_GB

/**
 * 路径不存在时创建目录
 */
fun ensureDirectory(path: String): File {
    // The File is returned whether or not mkdirs succeeded.
    val file = File(path)
    if (!file.exists()) {
        file.mkdirs()
    }
    return file
}

/**
 * 保存文件
 */
fun saveStream(inputStream: InputStream, destFileDir: String, destFileName: String, listener: SaveListener?): String {

    // Data is written to name+".temp" first and renamed only after the copy, so the target name
    // appears only once the copy has finished.
    val root = File(destFileDir)
    if (!root.exists()) {
        root.mkdirs()
    }
    val tmpFile = File(root, destFileName + ".temp")
    var targetFile: File? = null

    try {
        val outputStream = FileOutputStream(tmpFile)
        inputStream.use {
            outputStream.use { output ->

                var b: Int
                // Copies one byte per read call; use closes both streams when the loop ends or
                // throws.
                while (true) {
                    b = inputStream.read()
                    if (b == -1) break
                    output.write(b)
                }
            }
        }
        outputStream.flush()

        //写入完毕，将临时文件重命名
        targetFile = File(root, destFileName).apply {
            // An existing file with that name is deleted first, so the rename can take its place.
            takeIf { it.exists() }?.delete()
        }
        tmpFile.renameTo(targetFile!!)
    } catch (e: Exception) {
    }

    // Returns the target path once it has been chosen, whatever renameTo returned; an exception
    // before that point gives an empty string.
    return targetFile?.absolutePath ?: ""
}

/**
 * 将文件拷贝到[path]，并通知媒体库
 */
fun File.copyAndScan(
    context: Context,
    path: File,
    tip: Boolean,
    sysScan: Boolean
): Boolean {

    // Overwrites existing files and stops at the first error; the media store is notified only
    // after the whole copy succeeds.
    return copyFilesRecursively(path, true) { _, _ ->
        OnErrorAction.TERMINATE
    }.also {

        if (it) {

            notifyMediaStore(tip, sysScan, context, path)
        }
    }
}

private fun notifyMediaStore(tip: Boolean, sysScan: Boolean, context: Context, targetFile: File) {
    //提示保存成功
    if (tip) ToastUtils.showShortToastIfNotEmpty(context, context.getString(R.string.vendor_file_save2media))

    //通知媒体库
    if (sysScan)
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + targetFile.absolutePath)
            )
        )
}
