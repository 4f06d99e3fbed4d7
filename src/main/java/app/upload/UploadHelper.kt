/*
 * Uploads one or several files as multipart form data to the common upload path, signing each
 * request with the current login's token and a fresh signature. uploadFile returns only the first
 * result and fails when it has no file URL, while uploadFiles passes the full result list through.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.upload

import app.config.LoginProvider
import app.util4.StringHelper
import com.rallato.clientapp.upload.UploadResult
import com.rallato.clientapp.upload.WrapUploadResult
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import io.reactivex.Observable
import java.io.File
import network2.HttpClient
import network2.getUploadService
import kotlin.math.max
import net.ApiException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

private fun buildFilePart(file: File): MultipartBody {
    val mediaType = MediaType.parse("application/octet-stream")

    // Builds a form body with a single part named "file", typed application/octet-stream and sent
    // under its shortened name.
    return MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", safeFileName(file), RequestBody.create(mediaType, file))
        .build()
}

private fun buildFilesPart(files: List<File>): MultipartBody {
    val builder = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
    val mediaType = MediaType.parse("application/octet-stream")
    for (file in files) {
        // Every file goes under the same "file" field name, in list order.
        builder.addFormDataPart("file", safeFileName(file), RequestBody.create(mediaType, file))
    }
    return builder.build()
}

// 文件名超过110个字符时截断，尽量保留扩展名
private fun safeFileName(file: File): String {
    val name = file.name
    if (name.length <= 110) {
        return name
    }

    val baseName = file.nameWithoutExtension
    val ext = file.extension

    if (ext.isEmpty()) {
        return baseName.substring(0, 110)
    }
    // One character is reserved for the dot: a 120-character name ending in ".jpg" gives len 106,
    // so 106 base characters plus "." plus "jpg" makes exactly 110.
    val len = 109 - ext.length
    return baseName.substring(0, max(len, 0)) + "." + ext
}

// 上传签名，格式为 哈希值.随机串
private fun buildUploadSignature(commonLoginHelper: LoginProvider): String {
    // The signature is hash(hash(random) + token + phone) followed by "." and the same
    // six-character random string, so each call produces a new value.
    val random = StringHelper.randomAlphanumeric(6)
    val signature = DownloadKeyUtils
        .hash(DownloadKeyUtils.hash(random) + commonLoginHelper.getToken() + commonLoginHelper.getPhone()) + "." + random

    return signature
}

fun uploadFile(file: File): Observable<UploadResult> {
    val currentUser = LoginProvider.provider

    return HttpClient.convert(
        getUploadService().upload(
            currentUser.getToken(),
            buildUploadSignature(currentUser),
            "/qzd-bff-file/qzd/v1/common/uploadFiles",
            buildFilePart(file)
        ),
        WrapUploadResult::class.java
    ).map { it.data[0] }.doOnNext {
            // A result with a null or empty fileUrl is turned into an ApiException with code 0,
            // which ends the stream with an error.
            if (it.fileUrl.isNullOrEmpty()) {
                throw ApiException(0, "上传失败")
            }
        }

}

fun uploadFiles(files: List<File>): Observable<List<UploadResult>> {


    val currentUser = LoginProvider.provider

    // Unlike uploadFile, there is no fileUrl check here; the list is passed on as the server
    // returned it.
    return HttpClient.convert(
        getUploadService().upload(
            currentUser.getToken(),
            buildUploadSignature(currentUser),
            "/qzd-bff-file/qzd/v1/common/uploadFiles",
            buildFilesPart(files)
        ),
        WrapUploadResult::class.java
    ).map { it.data }
}

/** The two uploads above as `UploadHelper.` for the callers that reach them so. */
object UploadHelper {
    fun uploadFile(file: File): Observable<UploadResult> = app.upload.uploadFile(file)

    fun uploadFiles(files: List<File>): Observable<List<UploadResult>> = app.upload.uploadFiles(files)
}
