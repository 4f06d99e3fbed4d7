/*
 * A search action pairing text with a private integer code that callers cannot read.
 */
package com.melrinex.feature.search

class ActionWithText(private val action: Int, val text: String) : SearchAction
