package network

import io.reactivex.Observable
import network2.RequestBuilder
import network2.getApiService
import network2.parseJsonAsync

/** The request interface under the name the video credentials provider calls. */
fun httpClient(): RequestBuilder = getApiService()

/** The response parsing under the name the video credentials provider calls. */
fun <T> Observable<String>.parseResult(clazz: Class<T>): Observable<T> = parseJsonAsync(clazz)
