package network2

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 接口网络模块 get,post 请求
 */

interface RequestBuilder {
    @GET
    fun get(@Url url: String,  @QueryMap query: Map<String, String> = emptyMap()): Observable<String>

    @POST
    fun postBody(@Url url: String, @Body body: RequestBody, @Header("signatureKey") signatureKey: String = ""): Observable<String>

    /** Posts [fields] as a url-encoded form. */
    @FormUrlEncoded
    @POST
    fun postForm(@Url url: String, @FieldMap fields: Map<String, String>, @Header("signatureKey") signatureKey: String = ""): Observable<String>

    @POST
    fun postJson(@Url url: String, @Body bodyMap: Map<String, String> = emptyMap(), @Header("signatureKey") signatureKey: String = ""): Observable<String>

    /**
     * Returns the whole Response, so callers see status and headers as well as the body.
     */
    @POST
    fun postJsonResponse(@Url url: String, @Body bodyMap: Map<String, String> = emptyMap(), @Header("signatureKey") signatureKey: String = ""): Observable<Response<String>>

    /**
     * Unlike postJson, both the body and signatureKey must be passed.
     */
    @POST
    fun postJsonRaw(@Url url: String, @Body bodyMap: Map<String, String>, @Header("signatureKey") signatureKey: String): Observable<String>

    /** Posts a prepared body; the name several data sources call. */
    @POST
    fun post(@Url url: String, @Body body: RequestBody, @Header("signatureKey") signatureKey: String = ""): Observable<String>

    /** Posts [bodyMap] as a JSON object; the form the Java repositories call. */
    @POST
    fun post(@Url url: String, @Body bodyMap: Map<String, @JvmSuppressWildcards Any>, @Header("signatureKey") signatureKey: String?): Observable<String>

    /** The same post under the name the patent search calls. */
    @POST
    fun requestPost(@Url url: String, @Body body: RequestBody, @Header("signatureKey") signatureKey: String = ""): Observable<String>

    /** Posts the parameters as a JSON object; the name the list searches call. */
    @POST
    fun request(@Url url: String, @Body bodyMap: Map<String, String> = emptyMap(), @Header("signatureKey") signatureKey: String? = ""): Observable<String>

    /** A GET whose parameters the search repositories pass as a map of any values (sent as text). */
    @GET
    fun query(@Url url: String, @QueryMap query: Map<String, @JvmSuppressWildcards Any> = emptyMap()): Observable<String>

    /** The GET under the name the patent search calls. */
    @GET
    fun requestGet(@Url url: String, @QueryMap query: Map<String, String> = emptyMap()): Observable<String>

    /** A prepared GET, as the hot-search list builds it. */
    @GET
    fun create(@Url url: String, @QueryMap query: Map<String, String> = emptyMap()): Observable<String>

    /** A prepared JSON post, as the standard and journal searches build it. */
    @POST
    fun buildRequest(@Url url: String, @Body bodyMap: Map<String, String> = emptyMap(), @Header("signatureKey") signatureKey: String = ""): Observable<String>

    @POST
    fun requestPath(@Url url: String, @Body bodyMap: Map<String, String> = emptyMap(), @Header("signatureKey") signatureKey: String = ""): Observable<String>

    /** Posts a ready JSON body, as the video credentials request sends it. */
    @POST
    fun postJson(@Url url: String, @Body body: RequestBody): Observable<String>

    companion object {
        /** A GET with [query] through [builder], as the video feed asks for its pages. */
        fun buildRequest(builder: RequestBuilder, url: String, query: Map<String, String>): Observable<String> =
            builder.get(url, query)

        /** A GET through [builder], as the software-copyright search calls it. */
        fun get(builder: RequestBuilder, url: String, query: Map<String, String>): Observable<String> =
            builder.get(url, query)

        /** Posts [bodyMap] as JSON through [builder] and returns the whole response. */
        fun requestResponse(builder: RequestBuilder, url: String, bodyMap: Map<String, String>): Observable<Response<String>> =
            builder.postJsonResponse(url, bodyMap)

        /** Posts [bodyMap] as JSON through [builder] and returns the body. */
        fun requestBody(builder: RequestBuilder, url: String, bodyMap: Map<String, String>): Observable<String> =
            builder.postJson(url, bodyMap)
    }
}
