/*
 * Plugs into Retrofit to turn request objects into UTF-8 JSON with Gson. It also turns every
 * response body into the string result of HttpClient.handleResponse, whatever type the call
 * declares. One Gson instance, created on first use in the companion, serves every request
 * converter.
 */
@file:Suppress("DEPRECATION_ERROR")

package network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * The constructor is private, so instances come only from createConverterFactory.
 */
class GsonStringConverterFactory private constructor() : Converter.Factory() {

    companion object {
        fun createConverterFactory() = GsonStringConverterFactory()
        private val gsonLazy = lazy { createGson() }
        val gson: Gson by gsonLazy
        private fun createGson() = Gson()
        /**
         * use closes the body even when handleResponse throws.
         */
        private fun readResponseString(body: ResponseBody) = body.use { HttpClient.handleResponse(it.string()) }
    }

    private class GsonRequestBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
    ) : Converter<T, RequestBody> {
        override fun convert(value: T): RequestBody {
            val buffer = Buffer()
            val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
            val jsonWriter = gson.newJsonWriter(writer)
            adapter.write(jsonWriter, value)
            // Closing the JSON writer flushes the stream writer into the buffer. Reading the bytes
            // before that could miss buffered output.
            jsonWriter.close()
            return RequestBody.create(MediaType.parse("application/json; charset=UTF-8")
                , buffer.readByteString())
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // A TypeAdapter is looked up for each request parameter type.
        return GsonRequestBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return Converter<ResponseBody, Any> { readResponseString(it) }
    }
}
