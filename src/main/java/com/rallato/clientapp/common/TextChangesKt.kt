/*
 * Wraps a TextView's text in a cold Flow: each collection attaches its own TextWatcher.
 */
package com.rallato.clientapp.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The view's text now and after every change, while collected. */
fun TextView.textChanges(): Flow<CharSequence?> = callbackFlow {
    trySend(text)
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // trySend drops the value instead of suspending when the buffer is full.
            trySend(s)
        }
        override fun afterTextChanged(s: Editable?) {}
    }
    addTextChangedListener(watcher)
    // The flow stays open until the collector cancels, then the watcher is detached.
    awaitClose { removeTextChangedListener(watcher) }
}
