/*
 * A search action carrying the text of a triggered search as a value.
 */
package com.melrinex.feature.search

class SearchTriggeredAction(val text: String) : SearchAction
