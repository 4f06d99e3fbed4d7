/*
 * Renders a policy summary row, with labeled facts stacked on the left and an optional cover image
 * on the right. PolicyBoxInfoView turns a BoxPolicy into an ordered list of label and value pairs
 * and draws each one through BoxInfoItemView, which shows a small icon and a single line of text.
 * projectGradeLabel converts numeric grade codes into the grade label shown in that list. The list
 * and the image request are remembered, so they are rebuilt only when their inputs change.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.homeVideo
import feature.search.drawables.iconBoxGlobalTriangle


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest

import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy
import com.melrinex.lib.view.getPatentPlaceImg


import org.jetbrains.compose.resources.painterResource

import imageloader.ImageLoaderProvider

/**
 * Draws one fact line: a 20dp untinted icon followed by text that fills the rest of the row width.
 */
@Composable
fun BoxInfoItemView(
    title: String,
    contentColor: Color,
    content: String,
    titleColor: Color,
    fontSize: Int = 24,
    modifier: Modifier
) {
    // The title part takes the Text's own color (contentColor), and only the content part is
    // styled with titleColor. The string is rebuilt only when title or content change.
    val conformPriceText = remember(title, content) {
        buildAnnotatedString {
            append(title)
            withStyle(SpanStyle(color = titleColor)) {
                append(content)
            }
        }
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(DrawableRes.iconBoxGlobalTriangle),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified
        )
        // The weight gives the text all the width left after the icon. With maxLines 1 and
        // ellipsis, long values are cut off instead of wrapping.
        Text(
            text = conformPriceText,
            modifier = Modifier
                .weight(1f)
                .padding(start = 4.dp),
            color = contentColor,
            fontSize = fontSize.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Lays out the fact column with weight 1 so it shrinks to make room for the fixed 320dp cover box
 * placed after it.
 */
@Composable
fun PolicyBoxInfoView(
    data: BoxPolicy,
    modifier: Modifier
) {
    // The list is rebuilt only when data changes. Its order is department, grade, applicable
    // target, then approved company count. An entry is left out when its value is null, empty or
    // not positive, so the list may be empty and show no lines.
    val infoText = remember(data) {
        mutableListOf<Pair<String, String>>().apply {
            data.departmentName?.takeIf {
                it.isNotEmpty()
            }?.let {
                add("政府部门：" to it)
            }
            // Prefer the related project's grade, fall back to the policy's own
            (data.relevanceProjectVO?.projectGrade.projectGradeLabel()
                ?: data.projectGrade.projectGradeLabel())
                ?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    add("部门级别：" to it)
                }
            // Only the first element of suitList is shown, even when the list holds several.
            data.suitList?.takeIf { it.isNotEmpty() }
                ?.let {
                    add("适用对象：" to it[0])
                }
            // A null count is treated as 0, so that row appears only for counts above zero. For
            // example, a count of 3 is shown with the unit suffix as "3家".
            if ((data.subsidyCompanyCount ?: 0) > 0) {
                add("获批企业数：" to "${data.subsidyCompanyCount}家")
            }
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The first line gets no top padding and each later line gets 8dp, so the gap appears
            // only between lines.
            infoText.forEachIndexed { index, text ->
                BoxInfoItemView(
                    title = text.first,
                    contentColor = 0xFF63656A.fromLongCached(),
                    content = text.second,
                    titleColor = 0xFF292A2D.fromLongCached(),
                    fontSize = 24,
                    modifier = if (index == 0) {
                        Modifier
                    } else {
                        Modifier.padding(top = 8.dp)
                    }
                )
            }
        }

        // The cover box is skipped entirely when videoCover is null or empty. When shown, it is a
        // 320 by 180dp box with 12dp rounded corners.
        if (!data.videoCover.isNullOrEmpty()) {
            val context = LocalContext.current
            // The request is keyed on videoCover, so recomposition reuses it until the URL
            // changes.
            val coverRequest = remember(data.videoCover) {
                ImageRequest.Builder(context)
                    .data(data.videoCover ?: "")
                    .build()
            }
            Box(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .width(320.dp)
                    .height(180.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A flat color fills the box while the image loads, and getPatentPlaceImg is shown
                // if loading fails. Crop fills the whole 320 by 180 area.
                AsyncImage(
                    model = coverRequest,
                    imageLoader = ImageLoaderProvider.imageLoader(),
                    modifier = Modifier.fillMaxSize(),
                    placeholder = ColorPainter(0xFFEFF2F6.fromLongCached()),
                    error = getPatentPlaceImg(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                )
                // The 68dp video icon is centered over the cover only when isVideo is exactly
                // true. A null value shows no icon.
                if (data.isVideo == true) {
                    Icon(
                        painter = painterResource(DrawableRes.homeVideo),
                        contentDescription = null,
                        modifier = Modifier.size(68.dp),
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}

/**
 * Codes 1 to 4 map to fixed grade labels, and any other value, including null, returns null. That
 * null is what lets the call site fall back from the related project's grade to the policy's own
 * grade.
 */
private fun Int?.projectGradeLabel(): String? =
    when (this) {
        1 -> "国家级"
        2 -> "省级"
        3 -> "市级"
        4 -> "区级"
        else -> null
    }
