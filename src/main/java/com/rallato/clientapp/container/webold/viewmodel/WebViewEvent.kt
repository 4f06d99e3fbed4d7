/*
 * Sealed root for the events the web view model emits.
 */
package com.rallato.clientapp.container.webold.viewmodel

sealed interface WebViewEvent
