/*
 * The SearchTextContract case that wraps a single, non-null search string.
 */
package com.melrinex.feature.search

class SearchTextValue(val text: String) : SearchTextContract
