/*
 * Renders one search result card for a Stand, laid out top to bottom: the title, a row holding a
 * type tag and a status tag, the implementation and publish dates side by side, a drafter line,
 * and an optional application scope. Tapping anywhere on the card goes through onStandClick, which
 * reports the click and then opens the stand's appUrl. The composable reads the Android Context
 * during composition and hands it to that handler, which runs outside composition.
 */
package com.melrinex.feature.search.content.channel.tab.stand

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import launcher.openUrl
import search.tag.ItemTag
import search.tag.Tag

@Composable
fun StandView(stand: Stand, modifier: Modifier) {
    // The Context is captured here because onStandClick is a plain function and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple { onStandClick(stand, context) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stand.showTitle,
            fontSize = 32.sp,
            color = 0xFF292A2D.fromLongCached(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )

        Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null standard_type is passed to the tag as an empty string, so this tag is
            // composed in every case.
            ItemTag(
                Tag(
                    stand.standard_type ?: "",
                    textColor = localAppTheme.current.primaryColor,
                    bgColor = 0xFFEEF5FB.fromLongCached()
                )
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The status picks one of two colour pairs: text containing "废止", or exactly equal to
            // "责令整改", takes the first pair. Any other status takes the second. For a null status,
            // contains yields null, null == true is false, and null equals neither string, so the
            // else branch shows an empty tag.
            if (stand.standard_status_new?.contains("废止") == true || stand.standard_status_new == "责令整改") {
                ItemTag(
                    Tag(
                        stand.standard_status_new,
                        textColor = 0xFFFF4646.fromLongCached(),
                        bgColor = 0x1AE24444L.fromLongCached()
                    )
                )
            } else {
                ItemTag(
                    Tag(
                        stand.standard_status_new ?: "",
                        textColor = 0xFF49B371.fromLongCached(),
                        bgColor = 0xFFE8F7F1.fromLongCached()
                    )
                )
            }
        }

        // The row fills the card width so that the two weighted dates below can split it.
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both date texts carry weight 1f, so each gets half the row however long its text is;
            // overflow is cut to one ellipsized line.
            Text(
                text = stand.showImplementationDate,
                fontSize = 28.sp,
                color = 0xFFAAAFB7.fromLongCached(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                textAlign = TextAlign.Start,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = stand.showPubDate,
                fontSize = 28.sp,
                color = 0xFFAAAFB7.fromLongCached(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                textAlign = TextAlign.Start,
                modifier = Modifier.weight(1f),
            )
        }

        // Drafter and drafting unit share one line that spans the full width and is ellipsized.
        Text(
            text = stand.showDrafterAndDraftingUnit,
            fontSize = 28.sp,
            color = 0xFFAAAFB7.fromLongCached(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            textAlign = TextAlign.Start,
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
        )

        // The scope line appears only when the raw application_scope is non-null and non-empty,
        // yet the text shown comes from showApplicationScope.
        stand.application_scope?.let {
            if (it.isNotEmpty()) {
                Text(
                    text = stand.showApplicationScope,
                    fontSize = 28.sp,
                    color = 0xFFAAAFB7.fromLongCached(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                )
            }
        }
    }
}

private fun onStandClick(stand: Stand, context: Context) {
    // The click is reported before navigation is attempted, so it is recorded even if openUrl then
    // throws.
    stand.reportItemClickAction()

    openUrl(context, stand.appUrl)
}
