/*
 * Renders a 72dp-tall strip holding a white rounded panel with centred text: a fixed prefix
 * followed by data.title in the theme's primary colour. Only the title span carries a "FILTER"
 * annotation. The latest text layout, stored by onTextLayout, maps each tap to a character offset.
 * If that offset falls inside the annotation, the view model from LocalFilterViewModel receives an
 * EnterpriseFilterOrder built from data.
 */
package morefilter.view

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.EnterpriseFilterBean
import com.melrinex.feature.search.content.channel.filter.EnterpriseFilterOrder
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.lib.view.localAppTheme

@Composable
fun EnterpriseFilterView(data: EnterpriseFilterBean, modifier: Modifier) {
    Box(modifier = modifier.height(72.dp).fillMaxWidth(), contentAlignment = Alignment.TopStart) {

        Box(modifier = Modifier
            .fillMaxHeight()
            .align(Alignment.Center)
            .background(Color.White, RoundedCornerShape(20.dp))) {
            val primary = localAppTheme.current.primaryColor
            // Keyed on data.title and the primary colour, so the text is rebuilt when either
            // changes on a later recomposition.
            val string = remember(data.title, primary) {
                buildAnnotatedString {
                    append("试试筛选")
                    // The annotation opens after the prefix and closes at pop(), so it covers
                    // exactly the title characters, and taps on the prefix find nothing.
                    pushStringAnnotation("FILTER", "filter")
                    withStyle(SpanStyle(primary)) { append(data.title) }
                    pop()
                }
            }
            // Holds the most recent layout written by onTextLayout. It stays null until the first
            // layout pass, so taps before then are dropped.
            val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
            val vm = LocalFilterViewModel.current

            val textStyle =
                TextStyle(color = 0xFF63656A.fromLongCached(), fontSize = 26.sp, textAlign = TextAlign.Center)
            BasicText(
                text = string,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 56.dp)
                    .pointerInput(data, string, vm) {
                        detectTapGestures {
                            val result = layoutResult.value ?: return@detectTapGestures
                            // Converts the tap's pixel position into a character index in string,
                            // using the stored layout.
                            val position = result.getOffsetForPosition(it)
                            val annotation =
                                string.getStringAnnotations("FILTER", position, position)
                                    .firstOrNull()
                            if (annotation != null) {
                                // Each tap that lands on the title sends one new order.
                                vm.sendOrder(EnterpriseFilterOrder(data))
                            }
                        }
                    },
                style = textStyle,
                onTextLayout = { layoutResult.value = it }
            )
        }


    }

}
