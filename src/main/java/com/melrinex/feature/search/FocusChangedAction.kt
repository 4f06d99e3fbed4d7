/*
 * A search action pairing a Compose focus state with a text value.
 */
package com.melrinex.feature.search

import androidx.compose.ui.focus.FocusState

class FocusChangedAction(val focusState: FocusState, val text: String) : SearchAction
