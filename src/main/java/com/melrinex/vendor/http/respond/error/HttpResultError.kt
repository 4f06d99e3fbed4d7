package com.melrinex.vendor.http.respond.error

/**
 * A failed request as the Flow-based calls report it: the server's (or ErrorCodes') code and the
 * message to show.
 */
class HttpResultError(val code: Int, val msg: String) : Exception(msg)
