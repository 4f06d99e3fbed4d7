/*
 * A search action carrying the changed input text as a plain value.
 */
package com.melrinex.feature.search

class InputChangedAction(val text: String) : SearchAction
