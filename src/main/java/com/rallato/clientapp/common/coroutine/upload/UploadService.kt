/*
 * Declares a Retrofit POST that sends a multipart body to a full URL given on each call, with two
 * header values, returning the response as a Flow.
 */
package com.rallato.clientapp.common.coroutine.upload

import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface UploadService {

    @POST
    fun upload(
            @Header("accessToken") token: String,
            @Header("signature") signature: String,
            @Url url: String,
            @Body body: MultipartBody
    ): Flow<String>
}
