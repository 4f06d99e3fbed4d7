package com.rallato.clientapp.container.webold.viewmodel

/**
 * Initial value of the state flow, before any message is sent.
 */
object IdleState : WebViewEvent
