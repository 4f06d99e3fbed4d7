/*
 * Renders one tappable filter row with a check-state icon, the filter name and its count, all read
 * from a FilterBean. The row only forwards taps to the caller's click lambda, so the caller must
 * toggle isCheck and trigger recomposition. The checked state changes the icon, the name colour
 * and the name weight together.
 */
package com.melrinex.feature.search.content.channel.content.report.more.page

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconReportCheck
import feature.search.drawables.iconReportUncheck


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.content.report.FilterBean
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme


import org.jetbrains.compose.resources.painterResource

@Composable
fun ContentItem(
    bean: FilterBean,
    click: () -> Unit
) {
    // The row is a fixed 96dp tall with 32dp end padding, and a tap anywhere in it calls click,
    // not just a tap on the icon or text.
    Row(
        modifier = Modifier.fillMaxWidth().height(96.dp).padding(end = 32.dp).clickableNoRipple(
            onClick = { click() }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the icon and name all the leftover width, which keeps the count at the
        // row's right edge.
        Row(
            modifier = Modifier.padding(horizontal = 32.dp).weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(if (bean.isCheck) DrawableRes.iconReportCheck else DrawableRes.iconReportUncheck),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
            // A null name shows as empty text, and passing a null weight leaves unchecked names at
            // the default weight.
            Text(
                bean.name ?: "",
                modifier = Modifier.padding(start = 16.dp, end = 32.dp),
                color = if (bean.isCheck) localAppTheme.current.backgroundColor else localAppTheme.current.dividerColor,
                fontSize = 28.sp,
                fontWeight = if (bean.isCheck) FontWeight.SemiBold else null
            )
        }
        // The count keeps one fixed colour whatever the check state.
        Text(bean.number.toString(), color = 0xFFA8B0BC.fromLongCached(), fontSize = 28.sp)
    }
}
