package com.rallato.clientapp.common.coroutine

/**
 * The scope request flows are built in (`with(RequestFlow) { api.post...() }`): the block's flow is
 * the request itself, started when it is collected.
 */
object RequestFlow
