/*
 * Shows a one-line row for an Enterprise: a fixed label followed by its high_value_word_list
 * joined into one line. PrimeOperatingView lays out the row and gives ContentArea the remaining
 * width. When data.primeOperating is empty, ContentArea measures that width, parses the words and
 * runs ellipsize off the main thread, then stores the result in data.primeOperating. When that
 * cache is set, ContentArea draws the stored text instead of measuring again.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.richtext.MarkupParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
private fun ContentArea(data: Enterprise, modifier: Modifier) {
    if (data.primeOperating == null) {
        // BoxWithConstraints exposes constraints.maxWidth, the pixel width this area gets from
        // weight(1f), which ellipsize uses as its limit; nothing is drawn while the result is
        // missing.
        BoxWithConstraints(modifier = modifier) {
            val color = 0xFF5B6777
            val textMeasurer = rememberTextMeasurer()
            // The font size must match the Text in the else branch, so that measured widths equal
            // drawn widths.
            val textStyle = remember {
                TextStyle(
                    color = color.fromLongCached(),
                    fontSize = 24.sp
                )
            }
            // Because this is keyed on eid, the work restarts only when a different Enterprise is
            // shown, not on every recomposition.
            LaunchedEffect(key1 = data.eid) {
                val value = data.high_value_word_list?.map {
                    MarkupParser.parseEmphasis(it)
                }
                // Measuring runs on Dispatchers.Default, and the result is written back to the
                // Enterprise as the cache checked above.
                data.primeOperating = withContext(Dispatchers.Default) {
                    ellipsize(
                        textMeasurer = textMeasurer,
                        textStyle = textStyle,
                        data = value ?: listOf(),
                        maxWidth = constraints.maxWidth
                    )
                }
            }
        }
    } else {
        val overflowWithText = data.primeOperating!!
        val textLayoutResult = overflowWithText.first
        // Falls back to Clip when the cached pair holds no overflow value.
        val textOverflow: TextOverflow = overflowWithText.second ?: TextOverflow.Clip
        Text(
            text = textLayoutResult,
            modifier = Modifier.padding(0.dp).then(modifier),
            fontSize = 24.sp,
            overflow = textOverflow,
            maxLines = 1
        )
    }
}

@Composable
fun PrimeOperatingView(data: Enterprise) {
    // No row is shown when the list is null or empty, which also keeps ellipsize from getting an
    // empty list.
    if (data.high_value_word_list.isNullOrEmpty()) {
        return
    }
    Row(
        modifier = Modifier.padding(
            top = 16.dp,
            end = 12.dp
        ).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = remember(data.eid) {
                // individual == 0 picks the first label and any other value picks the second; the
                // choice is remembered per eid.
                if (data.individual == 0) {
                    "主营："
                } else {
                    "行业："
                }
            },
            color = 0xFF8B909C.fromLongCached(),
            fontSize = 24.sp,
        )
        // weight(1f) gives ContentArea whatever row width is left after the label.
        ContentArea(
            data = data,
            modifier = Modifier.weight(1f),
        )
    }
}
