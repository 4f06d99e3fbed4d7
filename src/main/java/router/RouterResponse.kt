package router

import app.router3.ResultCode

/**
 * A handler's answer: a ResultCode, the result (data) and, for a failure, the error. The
 * factories below are the names the handlers use.
 */
class RouterResponse @JvmOverloads constructor(
    code: Int,
    data: Any? = null,
    error: Throwable? = null
) : AbsRouterResponse(code, data, error) {

    constructor(code: Int, error: Throwable?) : this(code, null, error)

    constructor(code: Int, message: String?) : this(code, null, Throwable(message))

    override fun toString(): String = "RouterResponse(code=$code, data=$data, error=$error)"

    companion object {
        @JvmStatic
        @JvmOverloads
        fun success(data: Any? = null): RouterResponse = RouterResponse(ResultCode.SUCCESS, data)

        @JvmStatic
        fun successWithData(data: Any?): RouterResponse = success(data)

        @JvmStatic
        fun successOf(data: Any?): RouterResponse = success(data)

        @JvmStatic
        fun of(data: Any?): RouterResponse = success(data)

        @JvmStatic
        fun ofData(data: Any?): RouterResponse = success(data)

        @JvmStatic
        fun ok(data: Any?): RouterResponse = success(data)

        @JvmStatic
        fun withResult(data: Any?): RouterResponse = success(data)

        @JvmStatic
        @JvmOverloads
        fun error(message: String? = null): RouterResponse =
            RouterResponse(ResultCode.ERROR, null, message?.let { Throwable(it) })

        @JvmStatic
        fun fail(): RouterResponse = RouterResponse(ResultCode.FAIL)

        @JvmStatic
        fun failure(): RouterResponse = RouterResponse(ResultCode.FAIL)

        /** No route (or no handler class) for the request. */
        @JvmStatic
        @JvmOverloads
        fun notFound(request: UriRequest? = null): RouterResponse =
            RouterResponse(ResultCode.NOT_FOUND, null, Throwable("no route for ${request?.uri}"))

        /** The handler does not know the request's action. */
        @JvmStatic
        fun unsupported(request: UriRequest?): RouterResponse =
            RouterResponse(ResultCode.UNSUPPORTED, null, Throwable("unsupported ${request?.getAction()} for ${request?.uri}"))

        /** Handled, with nothing to give back. */
        @JvmStatic
        fun empty(): RouterResponse = RouterResponse(ResultCode.EMPTY)

        /** The user cancelled. */
        @JvmStatic
        fun cancelled(): RouterResponse = RouterResponse(ResultCode.CANCELLED)

        /** The page or dialog was closed. */
        @JvmStatic
        fun closed(): RouterResponse = RouterResponse(ResultCode.CLOSED)

        /** The handler has sent its last result. */
        @JvmStatic
        fun end(): RouterResponse = RouterResponse(ResultCode.END)
    }
}
