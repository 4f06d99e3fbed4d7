/*
 * Renders one tappable suggestion row: a search icon, then the query text, which is shown in
 * quotes with a label after it when matchLabel is non-empty. The view model and keyboard
 * controller come from the composition. Tapping the row runs searchWord, which hides the keyboard
 * and submits a SearchRequest.
 */
package com.melrinex.feature.search.associate.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchRequest
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.associate.AssociativeWord
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonSearchIcon
import com.melrinex.lib.view.highlightWords

@Composable
fun AssociativeWordView(word: AssociativeWord, modifier: Modifier) {
    val vm = LocalSearchVm.current
    val keyboard = LocalSoftwareKeyboardController.current
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start,
        modifier = modifier.padding(32.dp,20.dp).fillMaxWidth()
            .clickableNoRipple { searchWord(keyboard, vm, word) }
    ) {

        Image(
            painter = getCommonSearchIcon(), contentDescription = null, modifier = Modifier
                .padding(end = 12.dp)
                .size(32.dp), contentScale = ContentScale.FillBounds
        )
        // Null and empty labels both take the plain branch, and a null query is shown as empty
        // text.
        if (word.matchLabel == null || word.matchLabel.isEmpty()) {
            Text(
                text = highlightWords(word.query ?: "", word.highLights),
                overflow = TextOverflow.Ellipsis, maxLines = 1, fontSize = 28.sp,
                modifier = Modifier.weight(1f)
            )
        } else {
            // The opening quote goes here and the closing one starts the label below, so the query
            // appears quoted. Passing fill false keeps the query from stretching, so the label
            // sits right after it.
            Text(
                text = highlightWords("\"" + (word.query ?: ""), word.highLights),
                overflow = TextOverflow.Ellipsis, maxLines = 1, fontSize = 28.sp,
                modifier = Modifier.weight(1f, false)
            )

            // This label has no weight, so it is measured before the weighted query and keeps its
            // full width, leaving the query as the part that ellipsizes.
            Text(text = "\"相关" + word.matchLabel, fontSize = 28.sp, maxLines = Int.MAX_VALUE)
        }
    }
}

/**
 * Hides the keyboard only when a controller exists, then submits the query (or an empty string if
 * it is null) with the word's tab type.
 */
private fun searchWord(keyboard : SoftwareKeyboardController?, vm: SearchVM, word: AssociativeWord) {
    keyboard?.hide()
    vm.setAction(SearchRequest(word.query ?: "", word.tabType))
}
