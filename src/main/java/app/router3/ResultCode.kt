package app.router3

/**
 * Result codes of a RouterResponse. Only SUCCESS counts as success.
 */
object ResultCode {
    const val SUCCESS = 200
    const val EMPTY = 204
    const val INVALID_PARAM = 400
    const val PARAM_ERROR = INVALID_PARAM
    const val NOT_FOUND = 404
    const val ERROR = 500
    const val UNSUPPORTED = 501
    const val FAIL = -1
    const val CANCELLED = -2
    const val CLOSED = -3
    const val END = -4
}
