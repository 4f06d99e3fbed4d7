/*
 * Gets an intention code for the current search text from the server, one request per input, and
 * keeps only the latest input/code pair. requestIntention answers at once when the cached input
 * equals the search or is a prefix of it. Otherwise it schedules a 500 ms wait that then reads the
 * cache. When updateIntention's fetch finishes, it fills the cache and cancels that wait, so the
 * callback fires early with the fresh code. Responses are decoded from strings into
 * WrapSearchIntent, then unwrapped to SearchIntent, by a chain of small Flow and collector
 * wrappers.
 */
package com.melrinex.feature.search.associate

import com.melrinex.vendor.http.service

import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.KSerializer

class IntentionWait {

	/**
	 * The one pending wait; each new wait cancels the previous one.
	 */
	private var waitJob: Job? = null
	/**
	 * Last fetched input and its intention code; a new fetch overwrites it.
	 */
	private var cache: Pair<String, String>? = null

	/**
	 * Passes the cached code only when the cached input is non-empty and matches search by
	 * compareCache; otherwise passes null.
	 */
	private fun getCache(search: String, call: (String?) -> Unit) {
		val input = cache?.first
		if (input.isNullOrEmpty()) {
			call(null)
		} else {
			if (compareCache(search, input)) {
				call(cache?.second)
			} else {
				call(null)
			}
		}
	}

	/**
	 * Matches on equality, or when search extends the cached input: a cache of "ab" matches "ab"
	 * and "abc" but not "a" or "ax".
	 */
	private fun compareCache(search: String, cache: String): Boolean {
		return when {
			search == cache -> true
			search.length > cache.length -> search.startsWith(cache)
			else -> false
		}
	}

	private fun setCache(search: String, intention: String) {
		cache = search to intention
	}

	/**
	 * Runs call on Main after 500 ms, or right away if the job is cancelled first, including when
	 * a newer wait cancels it. delivered stops a second run when the cancellation arrives after
	 * delivery has begun.
	 */
	private fun requestWaitJob(scope: CoroutineScope, call: () -> Unit) {
		waitJob?.cancel()
		waitJob = scope.launch(Dispatchers.IO) {
			var delivered = false
			try {
				delay(500L)
				withContext(Dispatchers.Main) {
					delivered = true
					call()
				}
			} catch (ex: Exception) {
				if (ex is CancellationException && !delivered) {
					scope.launch(Dispatchers.Main) {
						call()
					}
				}
			}

		}
	}

	/**
	 * With no cache hit, the answer waits for the delay or for updateIntention's fetch. While
	 * disabled, it answers null at once.
	 */
	fun requestIntention(
		currentSearch: String,
		scope: CoroutineScope,
		call: (String?) -> Unit,
	) {
		if (isEnabled) {
			if (cache == null) {
				requestWaitJob(scope) {
					getCache(currentSearch, call)
				}
			} else {
				if (cache!!.first.isNotEmpty() && compareCache(currentSearch, cache!!.first)) {
					call(cache?.second)
				} else {
					requestWaitJob(scope) {
						getCache(currentSearch, call)
					}
				}
			}
		} else {
			call(null)
		}
	}

	fun updateIntention(input: String, type: Int?, scope: CoroutineScope) {
		// A null type counts as 0; any other value turns the feature off until setEnability(true)
		// is called.
		if ((type ?: 0) != 0) {
			isEnabled = false
		}
		if (isEnabled) {
			// A null appIntentCode is stored as "", so getCache later passes "" rather than null.
			// Errors are swallowed by catch, so a failed fetch leaves the wait to run its full
			// delay.
			DataFlow(request(input))
				.flowOn(Dispatchers.Main)
				.onEach { intention ->
					setCache(input, intention.appIntentCode ?: "")
					// Cancelling the pending wait makes it deliver the fresh result at once
					if (waitJob?.isActive == true) {
						waitJob?.cancel(CancellationException("取消"))
					}
				}
				.catch {}
				.launchIn(scope)
		}
	}

	private var isEnabled: Boolean = true

	fun setEnability(enable: Boolean) {
		this.isEnabled = enable
	}

	fun getEnability(): Boolean {
		return isEnabled
	}

	/**
	 * Decodes each emitted string with serializer before passing it downstream.
	 */
	private class DecodingFlow(
		private val flow: Flow<String>,
		private val serializer: KSerializer<WrapSearchIntent>,
	) : Flow<WrapSearchIntent> {
		override suspend fun collect(collector: FlowCollector<WrapSearchIntent>) {
			flow.collect(DecodingCollector(collector, serializer))
		}
	}

	private class DecodingCollector(
		private val collector: FlowCollector<WrapSearchIntent>,
		private val serializer: KSerializer<WrapSearchIntent>,
	) : FlowCollector<String> {
		override suspend fun emit(value: String) {
			collector.emit(
				decodeFromString(value, serializer)
			)
		}
	}

	/**
	 * Unwraps each WrapSearchIntent to its data field.
	 */
	private class DataFlow(
		private val flow: Flow<WrapSearchIntent>,
	) : Flow<SearchIntent> {
		override suspend fun collect(collector: FlowCollector<SearchIntent>) {
			flow.collect(DataCollector(collector))
		}
	}

	private class DataCollector(
		private val collector: FlowCollector<SearchIntent>,
	) : FlowCollector<WrapSearchIntent> {
		override suspend fun emit(value: WrapSearchIntent) {
			collector.emit(value.data)
		}
	}

	/**
	 * Signed GET with prefix as its only parameter; handleResult and IO dispatch are applied to
	 * the decoded flow.
	 */
	private fun request(prefix: String): Flow<WrapSearchIntent> {
		return DecodingFlow(
			service.getWithSignature(
				"/qzd-bff-app/qzd/v1/search/comprehensive/findSearchIntentCode",
				mapOf(
					"prefix" to prefix,
				)
			),
			WrapSearchIntent.serializer(),
		)
			.handleResult(false)
			.flowOn(Dispatchers.IO)
	}

}
