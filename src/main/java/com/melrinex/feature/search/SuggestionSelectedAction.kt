/*
 * A search action carrying the text of a selected suggestion as a value.
 */
package com.melrinex.feature.search

class SuggestionSelectedAction(val text: String) : SearchAction
