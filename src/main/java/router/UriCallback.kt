package router

/**
 * Receives a handler's result. The other names hand the response on to onResult, so a caller
 * only has to give that one (a lambda will do).
 */
fun interface UriCallback {
    fun onResult(result: RouterResponse)

    fun onComplete(result: RouterResponse) = onResult(result)

    fun onResponse(result: RouterResponse) = onResult(result)

    fun onCallback(result: RouterResponse) = onResult(result)
}
