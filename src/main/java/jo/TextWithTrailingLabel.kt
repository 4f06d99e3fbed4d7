/*
 * Draws 30sp text in a Box and places a trailing composable either just after the end of the last
 * text line or, when it would not fit the Box width, below the whole text. Placement relies on
 * three remembered states that layout callbacks fill in: the text layout, the Box width and the
 * label size. The label size comes from a hidden second composition of the label. Nothing trailing
 * is shown until the width and layout are known, so the placement settles over recompositions.
 */
package jo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp

import com.melrinex.lib.view.pxToDp
import com.melrinex.lib.view.localAppTheme

@Composable
fun TextWithTrailingLabel(
    tex: AnnotatedString,
    modifier: Modifier = Modifier,
    offset: IntOffset = IntOffset.Zero,
    trailing: @Composable () -> Unit
) {
    // Stays null until the Text reports its first layout, so the placement block is skipped until
    // then.
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Starts at zero, so the first fit check counts the label as zero wide until the hidden copy
    // reports its size.
    var labelSize by remember { mutableStateOf(IntSize.Zero) }
    var boxMaxWidth by remember { mutableStateOf(0) }

    Box(
        modifier = modifier
            .onGloballyPositioned { boxMaxWidth = it.size.width },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = tex,
            color = localAppTheme.current.backgroundColor,
            fontSize = 30.sp,
            onTextLayout = { layoutResult = it }
        )
        // The width is zero before the Box is first positioned, which keeps the label hidden
        // rather than testing the fit against zero.
        if (boxMaxWidth > 0) {
            layoutResult?.let { result ->
                val lastLineIndex = result.lineCount - 1
                val rightPx = result.getLineRight(lastLineIndex)
                val lineHeightPx = result.getLineBottom(lastLineIndex) - result.getLineTop(lastLineIndex)
                // This works out to the top of the last line: with top 80 and bottom 120, the
                // height is 40 and bottomPx is 80.
                val bottomPx = result.getLineBottom(lastLineIndex) - lineHeightPx
                // Place the label after the last line if it fits, otherwise below the text
                if (boxMaxWidth >= result.getLineRight(lastLineIndex) + labelSize.width + offset.x) {
                    // For example, with a Box 300 wide, the line ending at 200, a label 60 wide
                    // and offset.x 10, the total is 270, so the label goes inline. It sits in a
                    // Box as tall as the last line, centred vertically.
                    Box(
                        modifier = Modifier
                            .height(pxToDp(lineHeightPx))
                            .offset {
                                IntOffset(
                                    rightPx.toInt() + offset.x,
                                    bottomPx.toInt() + offset.y
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        trailing()
                    }
                } else {
                    // The top padding is the full text height plus offset.y; offset.x is not
                    // applied in this branch.
                    Column(
                        modifier = Modifier.padding(top = pxToDp(result.size.height + offset.y)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        trailing()
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { it.size }
                )
                // Invisible copy of the label, used only to measure its size
                Box(
                    modifier = Modifier
                        .onGloballyPositioned { labelSize = it.size }
                        .alpha(0f)
                ) {
                    // This copy draws at alpha 0 but still takes up layout space, and it reports
                    // the label size whichever branch is in use.
                    trailing()
                }
            }
        }
    }
}
