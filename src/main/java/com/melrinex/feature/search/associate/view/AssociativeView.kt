/*
 * Draws one associative suggestion row and decides what a tap on it does. The row picks its icon
 * by labelType, highlights the typed input inside the suggested word and may add a label. A tap
 * first runs the result's detail-click report, then either opens a deep link or sends a new search
 * request to the SearchVM taken from LocalSearchVm.
 */
package com.melrinex.feature.search.associate.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconSearchAssociative

import com.melrinex.lib.view.highlightWord

import com.melrinex.lib.view.fromLongCached


import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.ui.platform.LocalContext

import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchRequest
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.associate.AssociativeResult
import com.melrinex.lib.view.highlightWords
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonSearchIcon


import launcher.openUrl

import org.jetbrains.compose.resources.painterResource

@Composable
internal fun AssociativeView(data: AssociativeResult, modifier: Modifier) {
    val vm = LocalSearchVm.current
    val context = LocalContext.current
    Row(
        modifier = modifier
            .padding(start = 32.dp, top = 20.dp, end = 32.dp, bottom = 20.dp)
            .fillMaxWidth()
            .clickableNoRipple { data.openResult(context, vm) },
        verticalAlignment = Alignment.Top,
    ) {
        // 联想图标
        val icon = if (data.labelType == 1) {
            // labelType 1 selects the associative drawable, and any other value uses the common
            // search icon.
            painterResource(DrawableRes.iconSearchAssociative)
        } else {
            getCommonSearchIcon()
        }
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(32.dp),
            contentScale = ContentScale.FillBounds
        )
        // 联想词（带高亮）
        val wordAnn = highlightWord(data.query ?: data.word.orEmpty(), data.inputText.orEmpty())
        // The shown word is query when it is non-null, otherwise word, otherwise empty, and
        // inputText is the part highlighted. It is recomputed on every recomposition, not
        // remembered.
        Text(
            text = wordAnn,
            modifier = Modifier.weight(1f),
            color = localAppTheme.current.backgroundColor,
            fontSize = 28.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // 联想标签
        if (!data.labelName.isNullOrEmpty()) {
            // Shown only for a non-empty labelName; otherwise the word keeps the whole weighted
            // width.
            Text(
                text = data.labelName.orEmpty(),
                modifier = Modifier.padding(start = 8.dp),
                color = 0xFFC8CDD4.fromLongCached(),
                fontSize = 28.sp
            )
        }
    }
}

private fun AssociativeResult.openResult(
    context: Context,
    vm: SearchVM,
) {
    this.exertReportToDetailClickMsg()
    // detailUrl wins whenever it is non-null, and appUrl is used only when detailUrl is null. For
    // example, a null detailUrl with appUrl set opens appUrl, while an empty detailUrl gives an
    // empty deepLink and takes the search branch.
    val deepLink = detailUrl ?: appUrl
    if (!deepLink.isNullOrEmpty()) {
        openUrl(
            context = context,
            url = deepLink
        )
    } else {
        // With no deep link, a new search starts from word if it has text, otherwise from the raw
        // inputText, and keeps pagerOrder.
        val text = if (word.isNullOrEmpty()) inputText else word.orEmpty()
        vm.setAction(
            action = SearchRequest(
                text = text,
                pageOrder = pagerOrder
            )
        )
    }
}
