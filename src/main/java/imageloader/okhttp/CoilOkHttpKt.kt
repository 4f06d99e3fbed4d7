/*
 * Adapts OkHttp call factories into Coil NetworkClients and wraps them in NetworkFetcher
 * factories, built from a caller's factory or a new OkHttpClient.
 */
package imageloader.okhttp

import coil3.network.NetworkClient
import coil3.network.NetworkFetcher
import coil3.network.okhttp.asNetworkClient
import okhttp3.Call
import okhttp3.OkHttpClient

private fun createDefaultLoader(): NetworkClient = OkHttpClient().createLoader()

fun Call.Factory.createLoader(): NetworkClient = asNetworkClient()

fun loaderFactory(factory: () -> Call.Factory): NetworkFetcher.Factory = NetworkFetcher.Factory({ factory().createLoader() })

/**
 * A getter, so every read returns a new Factory.
 */
val defaultOkHttpFactory: NetworkFetcher.Factory get() = NetworkFetcher.Factory({ createDefaultLoader() })
