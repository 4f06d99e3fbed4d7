package http

import io.reactivex.Observable
import network2.HttpClient
import network2.RequestBuilder

/** The request interface, to prepare a request. */
fun newRequestBuilder(): RequestBuilder = HttpClient.getService()

/** Parses the prepared request's answers into [clazz]. */
fun <T> Observable<String>.execute(clazz: Class<T>): Observable<T> = HttpClient.convert(this, clazz)
