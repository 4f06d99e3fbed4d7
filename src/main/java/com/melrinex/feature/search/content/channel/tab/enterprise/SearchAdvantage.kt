/*
 * Pairs styled display text with an action that runs against a supplied Context.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import android.content.Context
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.AnnotatedString

/**
 * Equality of this data class also compares the action lambda, usually by identity.
 */
@Immutable
data class SearchAdvantage(
    val text: AnnotatedString,
    val action: (Context) -> Unit,
) {
    override fun toString(): String = "Advantage(text=$text, action=$action)"
}
