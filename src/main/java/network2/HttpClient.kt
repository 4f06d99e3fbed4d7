@file:Suppress("DEPRECATION_ERROR")

package network2

import com.google.gson.JsonParser
import com.rallato.clientapp.common.checkResponse
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.common.common.api.upload.UploadFielFirstBackBean
import com.rallato.clientapp.common.fromJson2
import com.rallato.clientapp.common.toApiError
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import network.RetrofitHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** 逻辑处简介
 * 这是基于数据拉取的请求管理工具类,封装了RetrofitHelper和网络相关的方法，
 * 对外提供接口如下，
 * 1.对于get\post请求用get\postJson方法拉取，数据放在retrofit的body或者query里面即可,
 * 2.对于拉取类型为bean 类type的数据使用parseJson\parseJsonAsync 方法处理，
 *      parseJson 会自动将请求线程切换到Main,参数是bean类type
 * 3.对于返回数据的校验，像checkResponse、签名异常等等，在parseJson时已经通过下面的扩展方法 handleResponseErrors做了逻辑处理,并直接抛出throwable
 * 4.上传文件可以通过uploadFile,会自动通过RetrofitHelper做拉取上传相关的参数，以及上传文件
 *      ,注意这里自动将oss上传的线程返回给了主线程
 * 5.对于批量上传文件,参数是文件列表， 返回值为文件名和对应的上传结果
 **/



/** PUBLIC-API **/

private fun checkSignature(ignoreSigExpired: Boolean, t: Any?) {
    t.checkResponse(ignoreSigExpired)
}

/**
 * checkResponse runs on every item; any error, whether from upstream or from that check, reaches
 * subscribers only after toApiError.
 */
fun <T> Observable<T>.handleResponseErrors(ignoreSigExpired: Boolean = false): Observable<T> {
    return doOnNext { checkSignature(ignoreSigExpired, it) }.onErrorResumeNext(
        Function<Throwable, ObservableSource<out T>> { throwable -> Observable.error(throwable.toApiError()) })

}

/**
 * 111 matches isRetryCode, isLoginExpiredCode and isForbiddenCode alike, so callers' check order
 * decides its handling.
 */
fun isRetryCode(code: Int) = code == 101 || code == 102 || code == 104 || code == 111
fun isAuthFailureCode(code: Int) = code == 1000001 || code == 1000002 || code == 1000003 || code == 1000004 || code == 300101 || code == 1000006 || code == 122
fun isLoginExpiredCode(code: Int) = code == 111
fun isForbiddenCode(code: Int) = code == 103 || code == 111
fun isUnauthorizedCode(code: Int) = code == 110

fun <T> Observable<T>.withMockCreater(mockCreater: () -> T?): Observable<T> {
    return this
}


/**
 * Uses the defaults: parse on io, deliver on main, expired signatures not ignored.
 */
fun <T> Observable<String>.parseJson(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)

/**
 * observeOn comes before handleResponseErrors, so with isNeedTransToMain checkResponse runs on the
 * main thread.
 */
fun <T> Observable<String>.parseJsonAsync(clazz: Class<T>, isNeedTransToMain: Boolean = true, ignoreSigExpired: Boolean = false): Observable<T> = this
    .map{ s -> s.fromJson2(clazz) }
    ?.let {
        if (isNeedTransToMain) {
            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        } else {
            it.subscribeOn(Schedulers.io())
        }
    }?.handleResponseErrors(ignoreSigExpired)?.doOnError {
        it.let {

        }
    }!!

/**
 * No scheduler is set, so everything runs on the thread the source emits on; errors still reach
 * the subscriber.
 */
fun <T> Observable<String>.parseJsonSafe(clazz: Class<T>, ignoreSigExpired: Boolean = false): Observable<T> = this
    .map{ s -> s.fromJson2(clazz) }
    .handleResponseErrors(ignoreSigExpired)
    .doOnError { it.ignoreThrowable() }

fun Throwable.ignoreThrowable() {
}

/**
 * Non-JSON or non-object input, or a missing or non-positive hasUse, returns the content
 * unchanged.
 */
fun decryptResponse(content: String): String? = run {
    var result = content
    val jsonObject = try {
        JsonParser().parse(content).asJsonObject
    } catch (e: Exception) {
        null
    }
    val flag = jsonObject?.get("hasUse")?.asInt ?: 0
    if (flag > 0) {
        val data = RetrofitHelper.onDecryptData1.invoke(
            jsonObject?.get("data1")?.asString!!,
            flag
        )

        // The decrypted text must parse as a JSON object or this line throws; it replaces data1 as
        // data.
        jsonObject?.add("data", JsonParser().parse(data).asJsonObject)
        jsonObject?.remove("data1")
        result = jsonObject.toString()
    }
    result
}

/**
 * Returns a function so the upload can be built once the parameters response arrives; it posts to
 * that response's host.
 */
private fun uploadToOss(file: File): (UploadFielFirstBackBean.WrapperUploadFileFirstBackBean) -> Observable<CommonFileUploadModel> {
    return fun(it: UploadFielFirstBackBean.WrapperUploadFileFirstBackBean) =
        getUploadService().upload("", "", it.data.host, buildUploadBody(it.data, file)).parseJsonAsync(CommonFileUploadModel.WrapperCommonUploadFileModelBean::class.java)
            .map(fun(it: CommonFileUploadModel.WrapperCommonUploadFileModelBean): CommonFileUploadModel = it.data)
}

fun uploadFile(file: File): Observable<CommonFileUploadModel> = uploadFileForApp(file, null)

fun uploadFileForApp(file: File, appCode: String?): Observable<CommonFileUploadModel> = file.name.let {
        // Names over 110 characters are cut to 110 and keep the extension. Example: ext "pdf"
        // leaves 106 base characters, then ".pdf" makes 110.
        if (it.length > 110) {
            var name = file.nameWithoutExtension
            val ext = file.extension
            if (ext.isEmpty()) {
                name = name.substring(0, 110)
            } else {
                val length = 109 - ext.length
                // An extension over 109 characters leaves an empty base, so the result is just
                // ".ext".
                name = name.substring(0, if (length < 0) 0 else length)
                name = "$name.$ext"
            }
            name
        } else {
            it
        }
    }
        .let {
            mutableMapOf<String, String>()
                .apply {
                    this["originalFilename"] = it
                    // appCode is sent only when non-null.
                    appCode?.let {
                        this["appCode"] = it
                    }
                }
        }
        .let {
            // The file is read only after the upload parameters arrive, inside flatMap.
            getApiService().postJson("/demo-bff-app/demo/v1/unite/common/getUploadParams", it)
                .parseJsonAsync(UploadFielFirstBackBean.WrapperUploadFileFirstBackBean::class.java)
        }
        .flatMap(fun(it: UploadFielFirstBackBean.WrapperUploadFileFirstBackBean): ObservableSource<CommonFileUploadModel> = uploadToOss(file)(it))

fun uploadFiles(files: List<File>): Observable<Map<String,CommonFileUploadModel>> = uploadFilesForApp(files, null)

fun uploadFilesForApp(files: List<File>, appCode: String?): Observable<Map<String,CommonFileUploadModel>> {
    val observables = files.map {
        uploadFileForApp(it, appCode)
    }
    // Emits one map after every upload emits; one failure fails the whole call, and an empty list
    // completes without a map.
    return Observable.zip(observables) {
        // Keys come from each result's name; on duplicates the later entry wins.
        it.map { it as CommonFileUploadModel }.associate { it.name to it }
    }
}

/** COMMON-API **/

fun getUploadService(): UploadService = RetrofitHelper.fileRetrofit.create(UploadService::class.java)

/**
 * Retrofit.create builds a new proxy on each call.
 */
fun getApiService(): RequestBuilder = RetrofitHelper.retrofit.create(RequestBuilder::class.java)

/** The request interface under the names the data sources call. */
fun apiService(): RequestBuilder = getApiService()
fun requestBuilder(): RequestBuilder = getApiService()

/** The response parsing under the names the data sources call. */
fun <T> Observable<String>.parseResponse(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.parseResponseSimple(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.convertTo(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.toBean(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
/** Parses the source's answer on the thread it emits on (SearchServerViewModel picks its own threads). */
@JvmName("toBeanOf")
fun <T> toBean(source: Observable<String>, clazz: Class<T>): Observable<T> = source.parseJsonAsync(clazz, false)
fun <T> Observable<String>.parseAs(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.convertResponse(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.request(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.asObservable(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.mapResponse(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
fun <T> Observable<String>.mapResult(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz, false)

/** The result check on an already parsed body (see checkResponse), as the search repository calls it. */
fun <T> Observable<T>.checkResponse(): Observable<T> = handleResponseErrors()

/** Errors turned into the app's ApiException (the items were checked before; [ignoreSigExpired] is kept for the call's form). */
fun <T> Observable<T>.applyErrorHandler(ignoreSigExpired: Boolean): Observable<T> = onErrorResumeNext(
    Function<Throwable, ObservableSource<out T>> { throwable -> Observable.error(throwable.toApiError()) })

/** The request interface as the copyright-works search names it. */
val requestJsonRx: RequestBuilder get() = getApiService()

private fun buildUploadBody(uploadFileFirstBackBean: UploadFielFirstBackBean, file: File) = MultipartBody.Builder().run {
    setType(MultipartBody.FORM)
    // key is dir and name joined as given. Example: "a/b/" and "x.png" give "a/b/x.png".
    addFormDataPart("key", uploadFileFirstBackBean.dir + uploadFileFirstBackBean.name)
    addFormDataPart("policy", uploadFileFirstBackBean.policy)
    addFormDataPart("OSSAccessKeyId", uploadFileFirstBackBean.accessid)
    addFormDataPart("success_action_status", "200")
    addFormDataPart("callback", uploadFileFirstBackBean.callback)
    addFormDataPart("signature", uploadFileFirstBackBean.signature)
    // The file part is added after all policy fields.
    addFormDataPart("file", "", RequestBody.create(MediaType.parse("application/octet-stream"), file))
    build()
}

/**
 * The request helpers above as the object that callers reach through `HttpClient.`; each member
 * hands over to the function of this file that does the work.
 */
object HttpClient {

    @JvmStatic
    fun api(): RequestBuilder = getApiService()

    fun requestBuilder(): RequestBuilder = getApiService()

    /** The request interface under the other names its callers use. */
    @JvmStatic
    val apiService: RequestBuilder get() = getApiService()
    fun getService(): RequestBuilder = getApiService()
    fun getInstance(): RequestBuilder = getApiService()
    fun requests(): RequestBuilder = getApiService()

    /** Runs a prepared request and parses its answer into [clazz]. */
    fun <T> execute(request: Observable<String>, clazz: Class<T>): Observable<T> = convert(request, clazz)
    /** [loadDialog]: whether the caller wanted a loading dialog while it runs; none is shown here. */
    fun <T> request(request: Observable<String>, clazz: Class<T>, loadDialog: Boolean = false): Observable<T> = convert(request, clazz)

    /** [parseJsonSafe] as the favourites' list loaders call it. */
    fun <T> parseJsonSafe(observable: Observable<String>, clazz: Class<T>, ignoreSigExpired: Boolean = false): Observable<T> =
        observable.parseJsonSafe(clazz, ignoreSigExpired)

    fun client(): RequestBuilder = getApiService()

    /** The request interface that the video data source builds its requests on. */
    fun getBaseUrl(): RequestBuilder = getApiService()

    /** The request builder as the push history asks for it: [RequestInstance.build] posts the params as JSON. */
    fun instance(): RequestInstance = RequestInstance

    object RequestInstance {
        fun build(path: String, params: Map<String, String>): Observable<String> = getApiService().postJson(path, params)
    }

    /** [observable] unchanged: mock answers are switched off (see withMockCreater). */
    fun <T> withMock(observable: Observable<T>, mockCreater: () -> T?): Observable<T> = observable.withMockCreater(mockCreater)

    fun <T> toObservable(observable: Observable<String>, clazz: Class<T>): Observable<T> = convert(observable, clazz)

    /** Parses each body as [clazz]; results arrive on the main thread unless [isNeedTransToMain] is false. */
    @JvmStatic
    @JvmOverloads
    fun <T> convert(observable: Observable<String>, clazz: Class<T>, isNeedTransToMain: Boolean = true): Observable<T> =
        observable.parseJsonAsync(clazz, isNeedTransToMain)

    /** [convert] as the Java request classes call it. */
    @JvmStatic
    fun <T> parseJson(observable: Observable<String>, clazz: Class<T>): Observable<T> = observable.parseJsonAsync(clazz)

    fun <T> parseResponse(observable: Observable<String>, type: Class<T>): Observable<T> = observable.parseJsonAsync(type)

    fun handleResponse(content: String): String? = decryptResponse(content)

    fun uploadFile(file: File, appCode: String?): Observable<CommonFileUploadModel> = uploadFileForApp(file, appCode)

    fun handleError(throwable: Throwable) = throwable.ignoreThrowable()

    fun report(throwable: Throwable) = throwable.ignoreThrowable()

    /** Code 1003: HTTP failure statuses and an unknown host (see toApiError). */
    fun isNetworkError(code: Int) = code == 1003

    /** Codes 1002 and 1006: the connection failed or timed out (see toApiError). */
    fun isConnectionError(code: Int) = code == 1002 || code == 1006

    fun isSigExpired(code: Int) = isForbiddenCode(code)

    fun isIpsSigExpired(code: Int) = isRetryCode(code)

    fun isNeedVerifyMachine(code: Int) = isAuthFailureCode(code)

    fun isValidateVisitorErr(code: Int) = isUnauthorizedCode(code)

    fun isNeedShowToast(code: Int) = isLoginExpiredCode(code)
}
