/*
 * Turns each string response into its JSON body with an added "setCookies" array holding every
 * set-cookie header value.
 */
package login.util

import io.reactivex.Observable

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Response

fun withSetCookies(observable: Observable<Response<String>>): Observable<String> {
    return observable.mapSetCookies()
}

private fun Observable<Response<String>>.mapSetCookies(): Observable<String> {
    return map {
        val setCookies = JSONArray().apply {
            it.raw().headers("set-cookie").forEach { cookie ->
                put(cookie)
            }
        }
        // A body that isn't a JSON object makes JSONObject throw, which fails the stream.
        return@map JSONObject(it.body()).put("setCookies", setCookies).toString()
    }
}
