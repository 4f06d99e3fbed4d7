/*
 * Renders one policy search result as a clickable card: a stretched background image, the project
 * name, and a themed inner card. The inner card stacks base info, an optional first-tag link, a
 * divider, subsidy details, and optional news, peer and comparison sections. Clicking anywhere on
 * the box first runs the report call on the policy and then opens its jump URL. The tag row and
 * the compare view open their own URLs instead. Each optional section appears only when its check
 * on the BoxPolicy passes, and every click lambda is remembered against the policy and context.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.bgGlobalSearchBoxPolicy
import feature.search.drawables.iconArrowRight


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource

@Composable
fun BoxPolicyView(data: BoxPolicy, modifier: Modifier) {
    val context = LocalContext.current

    // Null names become empty strings, so bodies named "A" and null give ["A", ""]. A null
    // projectBodyList leaves tagsList null, which hides the tag row.
    val tagsList = remember(data) {
        data.projectBodyList?.map { it.name.orEmpty() }
    }

    // Cached per policy/context so a new context yields a fresh click handler
    val onBoxClick = remember(data, context) {
        {
            // The report call runs before navigation, so it still happens even when openUrl leaves
            // the screen.
            data.exertReportSearchResultClickMsg()
            openUrl(context, data.jumpUrl)
        }
    }
    // With TopStart alignment the children overlap, so the background image is drawn first and the
    // column is laid over it from the top-left corner.
    Box(
        modifier = clickableNoRipple(modifier, onBoxClick),
        contentAlignment = Alignment.TopStart
    ) {

        // FillBounds stretches the artwork to the full width without keeping its aspect ratio.
        Image(
            painterResource(DrawableRes.bgGlobalSearchBoxPolicy),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxWidth()
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The fixed 480dp width wraps long names onto a second line, then ends them with an
            // ellipsis.
            Text(
                text = data.projectName.orEmpty(),
                modifier = Modifier
                    .padding(start = 36.dp, top = 48.dp)
                    .width(480.dp),
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 36.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // The 62dp top padding pushes the white card below the title, so part of the
            // background image stays visible behind it.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 62.dp, end = 16.dp),
                shape = RoundedCornerShape(20.dp),
                backgroundColor = localAppTheme.current.contentColor,
                elevation = 1.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    PolicyBoxInfoView(
                        data = data,
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    )

                    // This check keeps tagsList[0] below from indexing an empty list.
                    if (tagsList != null && tagsList.isNotEmpty()) {
                        // Only the first body's URL is opened. The list is read again from data
                        // and checked inside the lambda, so a null or empty list does nothing, and
                        // a null URL is passed on as an empty string.
                        val onTagClick = remember(data, context) {
                            {
                                val tags = data.projectBodyList
                                if (!tags.isNullOrEmpty()) {
                                    openUrl(context, tags[0].jumpUrl.orEmpty())
                                }
                                // The explicit Unit makes the lambda's result Unit, which matches
                                // the click handler type.
                                Unit
                            }
                        }
                        // The modifiers apply in order: outer padding first, then the 56dp height,
                        // then a 26dp horizontal inset inside that height.
                        Row(
                            modifier = clickableNoRipple(Modifier.padding(start = 20.dp, top = 10.dp, bottom = 20.dp)
                                    .height(56.dp)
                                    .padding(horizontal = 26.dp),
                                onTagClick),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Only the first tag's name is shown, even when there are several
                            // bodies.
                            Text(
                                text = tagsList[0],
                                color = 0xFF637698.fromLongCached(),
                                fontSize = 24.sp,
                            )
                            Icon(
                                painter = painterResource(DrawableRes.iconArrowRight),
                                contentDescription = null,
                                tint = 0xFF637698.fromLongCached(),
                                modifier = Modifier.size(26.dp)
                            )
                        }
                    }

                    // The divider has no horizontal padding, unlike the sections around it, so it
                    // runs edge to edge across the card.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(2.dp)
                            .background(0xFFEFF2F6.fromLongCached())
                    )

                    PolicySubsidyView(
                        data = data,
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    )

                    // The news section is skipped when the list is null or empty.
                    if (!data.projectBoxNewsVOList.isNullOrEmpty()) {
                        PolicyNewsView(
                            data = data,
                            modifier = Modifier
                                .padding(start = 20.dp, top = 24.dp, end = 20.dp)
                                .fillMaxWidth()
                        )
                    }

                    // The emptiness rule comes from isPeerEmpty on BoxPolicy. Note that this
                    // section has no end padding.
                    if (!data.isPeerEmpty()) {
                        PolicyPeerView(
                            data = data, modifier = Modifier
                                .padding(start = 20.dp, top = 28.dp)
                        )
                    }

                    // The comparison shows only when singleCompare is exactly 1; any other value,
                    // including 0, hides it.
                    if (data.singleCompare == 1) {
                        CompareView(
                            title = "单项政策对比",
                            cityName = data.cityImgVO?.cityName.orEmpty(),
                            modifier = Modifier.padding(start = 20.dp, top = 52.dp),
                            action = remember(context, data) {
                                {
                                    // A null cityImgVO or a null URL passes an empty string to
                                    // openUrl.
                                    openUrl(
                                        context,
                                        data.cityImgVO?.jumpUrl.orEmpty()
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
