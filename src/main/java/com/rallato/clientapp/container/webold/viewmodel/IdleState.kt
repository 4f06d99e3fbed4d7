package com.rallato.clientapp.container.webold.viewmodel

/**
 * An event carrying no message for the page; collectors skip it.
 */
object IdleState : WebViewEvent
