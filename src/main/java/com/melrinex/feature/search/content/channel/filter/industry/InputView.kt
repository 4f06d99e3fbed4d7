/*
 * A one-line text field that keeps its own text state, draws a placeholder underneath while it is
 * empty, and passes every edit outward.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.fromLongCached

/**
 * The filter sheets' one-line search box: it starts from [value], shows [placeHolder] while empty
 * and reports every edit to [onValueChange].
 */
@Composable
fun InputView(placeHolder: String, value: String? = null, onValueChange: (String) -> Unit) {
    // The state is remembered without a key, so value only seeds the first composition. Later
    // changes to value from the caller do not replace what the field shows.
    var text by remember { mutableStateOf(value.orEmpty()) }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
        // The Box stacks the hint under the field, both at CenterStart. The hint is drawn only
        // while the local text is empty, so it disappears on the first typed character.
        if (text.isEmpty()) {
            Text(placeHolder, color = 0xFFA8B0BC.fromLongCached(), fontSize = 28.sp)
        }
        // The local text is updated before the callback runs, so the field shows each edit
        // whatever the caller does with it.
        BasicTextField(
            value = text,
            onValueChange = {
                text = it
                onValueChange(it)
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            textStyle = TextStyle(color = 0xFF292A2D.fromLongCached(), fontSize = 28.sp)
        )
    }
}
