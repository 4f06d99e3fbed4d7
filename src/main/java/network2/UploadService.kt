/*
 * Declares the Retrofit upload call: a multipart POST to the URL the caller passes, with
 * accessToken and signature headers, answered as the body text.
 */
package network2

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 文件上传服务接口
 */

interface UploadService {
    @POST
    fun upload(@Header("accessToken") accessToken: String, @Header("signature") signature: String, @Url url: String, @Body body: MultipartBody): Observable<String>
}
