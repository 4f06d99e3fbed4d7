/*
 * Uploads a local file in two steps: it posts the file name, shortened to at most 110 characters
 * where the extension allows, and an optional app code to a backend endpoint to get upload
 * parameters, then posts a multipart form made from those parameters plus the file bytes to the
 * host they name. flatMapConcat starts the second request only after the first emits, both run on
 * the IO dispatcher, and the flow emits only the data of the second response.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.common.coroutine.upload

import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.common.api.upload.UploadFielFirstBackBean
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.coroutine.asSafeFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import network.RetrofitHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

fun createUploadService(): UploadService {
    //oss没有重用baseurl
    return RetrofitHelper.fileRetrofit.create(UploadService::class.java)
}

/**
 * The key field joins dir and name with no separator, so dir "img/" and name "a.png" give
 * "img/a.png"; the file part is sent with an empty file name.
 */
private fun buildFormData(uploadFileFirstBackBean: UploadFielFirstBackBean, file: File): MultipartBody {
    val builder = MultipartBody.Builder()
    builder.setType(MultipartBody.FORM)
    builder.addFormDataPart("key", uploadFileFirstBackBean.dir + uploadFileFirstBackBean.name)
    builder.addFormDataPart("policy", uploadFileFirstBackBean.policy)
    builder.addFormDataPart("OSSAccessKeyId", uploadFileFirstBackBean.accessid)
    builder.addFormDataPart("success_action_status", "200")
    builder.addFormDataPart("callback", uploadFileFirstBackBean.callback)
    builder.addFormDataPart("signature", uploadFileFirstBackBean.signature)
    builder.addFormDataPart(
            "file",
            "",
            RequestBody.create(MediaType.parse("application/octet-stream"), file)
    )
    return builder.build()
}

fun upLoadFile(file: File, appCode: String? = "APP"): Flow<CommonFileUploadModel> {
    //防止文件名过长 进行截取
    val params = LinkedHashMap<String, String>().also { params ->
        var fileName = file.name
        // For a 120-character name with extension "png", maxLen is 106, so the first 106 prefix
        // characters plus ".png" give exactly 110.
        if (fileName.length > 110) {
            val prefix = file.nameWithoutExtension
            val extension = file.extension
            fileName = if (extension.isEmpty()) {
                "${prefix.substring(0, 110)}"
            } else {
                // 109 rather than 110 leaves room for the dot; an extension longer than 109 clamps
                // this to 0 and keeps only the dot and extension.
                val maxLen = 109 - extension.length
                "${prefix.substring(0, if (maxLen < 0) 0 else maxLen)}.$extension"
            }
        }
        params["originalFilename"] = fileName
        // A null appCode leaves the key out of the request entirely.
        appCode?.also {
            params["appCode"] = it
        }
    }

    //获取file上传到哪里的参数
    return createApi().postJsonResponse("/qzd-bff-app/qzd/v1/unite/common/getUploadParams", params)
            .asSafeFlow<UploadFielFirstBackBean.WrapperUploadFileFirstBackBean>()
            .flatMapConcat { bean -> //上传文件
                createUploadService().upload(
                        "",
                        "",
                        bean.data.host,
                        buildFormData(bean.data, file))
                        .asSafeFlow<CommonFileUploadModel.WrapperCommonUploadFileModelBean>()
                        .map { it.data } //只获取data
                        .flowOn(Dispatchers.IO)
            }
            .flowOn(Dispatchers.IO)
}
