/*
 * Renders a search list header row with a result count on the left and a view-all link on the
 * right. The count text is an annotated string whose number takes the theme's primary color, and
 * the link text and arrow icon use that same color. Tapping the link sends a SearchTextWithType
 * with no text and this header's type to the search view model read from LocalSearchVm.
 */
package com.quararo.search.content.channel

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchTextWithType
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonIconRight
import com.melrinex.lib.view.localAppTheme

import builder.BuildContext
import builder.SearchListItem

class CountHeader(
    private val count: Int,
    private val type: String
) : SearchListItem {


    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        val vm = LocalSearchVm.current
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a zero or negative count no sentence is shown, and the empty Spacer still fills
            // the first slot so SpaceBetween keeps the link at the right edge.
            if (count > 0) {
                // Read outside remember: composition locals are not available in its calculation
                val primaryColor = localAppTheme.current.primaryColor
                // The remember is keyed on count, type and theme color, so the string is rebuilt
                // when any of them changes in the same composition slot.
                val text = remember(count, type, primaryColor) {
                    // For a count of 12 the text reads 找到, then 12 in the primary color, then 个相关
                    // and the label that getDataTypeLabel returns for type.
                    buildAnnotatedString {
                        append("找到")
                        withStyle(SpanStyle(color = primaryColor)) {
                            append(count.toString())
                        }
                        append("个相关")
                        append(getDataTypeLabel(type))
                    }
                }
                Text(
                    text = text,
                    color = 0xFF768AA5.fromLongCached(),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.SemiBold
                )
            } else {
                Spacer(Modifier)
            }

            // The click handler is on this inner row, so tapping either the text or the arrow
            // sends the same action.
            Row(
                modifier = Modifier.clickableNoRipple {
                    vm.setAction(SearchTextWithType(null, type))
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "查看全部",
                    color = localAppTheme.current.primaryColor,
                    fontSize = 26.sp
                )
                // The icon has no content description and is tinted to match the link text.
                Image(
                    painter = getCommonIconRight(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 7.dp)
                        .size(24.dp),
                    colorFilter = ColorFilter.tint(localAppTheme.current.primaryColor)
                )
            }

        }
    }


}
