/*
 * Draws the search screen's non-result states: an empty-result panel, an error panel, and a
 * loading indicator. SearchEmptyView stacks an illustration, a message, a button and an optional
 * advanced-search link. The button's label comes from StateViewSingletons, and the link appears
 * only when a callback is given. SearchError hands its work entirely to ErrorContent. Colours come
 * either from localAppTheme's primaryColor or from fixed ARGB literals turned into colours by
 * fromLongCached.
 */
package search.tag

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.getCommonEmptySearch
import com.melrinex.lib.view.getCommonIconRight
import com.melrinex.lib.view.loading.ShowLoading

import ui3.ErrorContent

/**
 * The button is always shown, even when onButtonClick keeps its empty default, in which case
 * tapping it does nothing. The text parameter replaces only the message line and leaves the button
 * label unchanged.
 */
@Composable
public fun SearchEmptyView(text: String = "暂无相关搜索结果", onAdvancedSearch: (() -> Unit)? = null, onButtonClick:()->Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding is applied inside the 280.dp size, so the picture gets 280 wide by 210 (280
        // minus 70) high rather than growing the column.
        Image(
            painter = getCommonEmptySearch(),
            contentDescription = null,
            Modifier.size(280.dp).padding(top = 70.dp)
        )
        Text(
            text = text,
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = 0xFF999999.fromLongCached(), fontSize = 27.sp
            ),
            modifier = Modifier.padding(top = 24.dp)
        )

        // The label is the shared lambda from StateViewSingletons, so the button reads the same
        // whatever action onButtonClick performs.
        Button(
            modifier = Modifier.padding(top = 40.dp).width(240.dp).height(72.dp), onClick = onButtonClick,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = localAppTheme.current.primaryColor,
                contentColor = Color.White,
                disabledBackgroundColor = 0xFFBEC3D2.fromLongCached()
            ),
            content = StateViewSingletons.retryButtonContent
        )
        // A null callback removes the whole link row instead of showing an inactive one.
        if (onAdvancedSearch != null) {
            Row(
                (Modifier.padding(top = 32.dp)).clickableNoRipple { onAdvancedSearch() },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This local text shadows the parameter text only inside the row. Only the second
                // phrase carries its own primary colour; the first phrase takes the grey given to
                // Text below.
                val text = buildAnnotatedString {
                    append("试试")
                    withStyle(SpanStyle(color=localAppTheme.current.primaryColor)) {
                        append("高级搜索")
                    }

                }
                Text(text,color = 0xFF999999.fromLongCached(), fontSize = 28.sp)
                // The arrow is tinted with the same theme colour as the highlighted phrase, so the
                // two match when the theme changes.
                Image(
                    painter = getCommonIconRight(),
                    contentDescription = null,
                    Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(localAppTheme.current.primaryColor)
                )
            }
        }
    }

}


/**
 * Adds no layout of its own; retry handling and appearance belong entirely to ErrorContent.
 */
@Composable
public fun SearchError(onRetry: () -> Unit) {
    ErrorContent(onRetry = onRetry);

}

@Composable
public fun SearchLoading() {
    // The outer box reserves a full-width band 150.dp high. The inner box's Center alignment
    // overrides the outer TopStart, so the spinner sits in the middle of that band.
    Box(Modifier.fillMaxWidth().height(150.dp), contentAlignment = Alignment.TopStart) {
        Box(Modifier.align(Alignment.Center)) {
            ShowLoading()
        }
    }
}
