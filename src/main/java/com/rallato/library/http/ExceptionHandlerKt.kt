package com.rallato.library.http

/** [ExceptionHandler.toApiException] as the Kotlin presenters call it, on the throwable. */
fun Throwable.toApiException(): ExceptionHandler.ApiException = ExceptionHandler.toApiException(this)
