/*
 * Renders one row with an optional channel label and then a read-count text. ChannelName picks two
 * colors from the feed's layout codes. It then shows whichever of showLabel and top3Label is
 * non-empty, or both joined by a dot. The read text appears only for a positive readNum, and its
 * left padding depends on whether the label is shown.
 */
package barview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.tab.feed.Feed
import androidx.compose.ui.graphics.Color

@Composable
fun BarView(feed: Feed, modifier: Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (feed.isShowLabel()) {
            ChannelName(feed)
        }

        // A zero or negative readNum hides the count entirely, while the text itself comes from
        // getShowNumber rather than the raw readNum.
        if (feed.readNum > 0) {
            val readInfo = "${feed.getShowNumber()}阅读"
            // Only isRelease equal to 0 takes the first color; every other value takes the second.
            val color = if (feed.isRelease == 0) {
                Color(0xFF8B909C)
            } else {
                Color(0xFF77829D)
            }
            // The 24dp start padding separates the count from a preceding label, so a count
            // standing alone has no leading gap.
            Text(
                readInfo,
                modifier = Modifier.padding(
                    start = if (feed.isShowLabel()) 24.dp else 0.dp,
                ),
                color = color,
                fontSize = 22.sp,
            )
        }
    }
}

@Composable
private fun ChannelName(feed: Feed) {
    // Only labelLayout 2 gets its own color; any other value falls back to the second.
    val defaultColor = if (feed.labelLayout == 2) {
        Color(0xFFE16F51)
    } else {
        Color(0xFF77829D)
    }


    // Codes 0, 1 and any unlisted code share one color, so for example 7 renders like 0.
    val top3Color = when (feed.top3LabelLayout) {
        1, 0 -> {
            Color(0xFF8B909C)
        }

        2 -> {
            Color(0xFFE16F51)
        }

        3 -> {

            Color(0xFFF84545)
        }

        4 -> {
            Color(0xFFFF842D)
        }

        5 -> {
            Color(0xFF0067FF)
        }

        else -> {
            Color(0xFF8B909C)
        }
    }


    // Both labels must be non-empty for the combined path; with showLabel "A" and an empty
    // top3Label, only "A" is drawn in defaultColor.
    if (feed.showLabel.isNullOrEmpty() || feed.top3Label.isNullOrEmpty()) {
        if (!feed.showLabel.isNullOrEmpty()) {
            Text(
                feed.showLabel ?: "",
                color = defaultColor,
                fontSize = 22.sp,
            )
        } else if (!feed.top3Label.isNullOrEmpty()) {
            Text(
                feed.top3Label ?: "",
                color = top3Color,
                fontSize = 22.sp,
            )
        }
    } else {
        // For top3Label "T" and showLabel "S", this yields "T.S", and the unstyled dot keeps
        // Text's default color.
        val annotatedText = buildAnnotatedString {
            withStyle(style = SpanStyle(color = top3Color)) {
                append(feed.top3Label)
            }
            append(".")
            withStyle(style = SpanStyle(color = defaultColor)) {
                append(feed.showLabel)
            }
        }
        Text(
            annotatedText,
            fontSize = 22.sp,
        )
    }
}
