package com.melrinex.feature.search.content.channel.tab.copyright

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.http.json

import androidx.compose.ui.platform.LocalContext
import app.navigation.openNavigation

@Composable
fun CopyrightView(copyright: Copyright, modifier: Modifier) {
    // The destructuring order (label, text color, background) must match the Triple built in
    // resolveTypeStyle.
    val (showType, typeTextColor, typeBackground) = resolveTypeStyle(copyright.type)
    val context = LocalContext.current
    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple {
                // The click report runs before navigation on every tap.
                copyright.exertReportSearchResultClickMsg()
                // The detail route gets the item as a single JSON string under the key "json". The
                // callback saves a record only when the result is a String. A null or any other
                // type of result is ignored.
                openNavigation(context, "copyrightDetails", mapOf("json" to json.encodeToString(Copyright.serializer(),copyright))) { result ->
                    (result as? String)?.let { url -> copyright.saveRecord(url) }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge's rounded background and text color both come from resolveTypeStyle, so
            // they stay paired for each type.
            Text(
                showType,
                modifier = Modifier
                    .background(
                        typeBackground,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = typeTextColor,
                fontSize = 24.sp,
                textAlign = TextAlign.Center
            )
            // Long names are cut to one line with an ellipsis.
            Text(
                copyright.showName,

                modifier = Modifier.padding(start = 10.dp),
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Text(
            copyright.showRegisterDate,
            modifier = Modifier.padding(top = 27.dp),
            color = 0xFF666666.fromLongCached(),
            fontSize = 26.sp
        )
        Text(
            copyright.showCopyrightOwner,
            modifier = Modifier.padding(top = 16.dp),
            color = 0xFF666666.fromLongCached(),
            fontSize = 26.sp
        )
    }
}

/**
 * Three known types get fixed label and color pairs; for example, "软件著作权证书" is shown as the
 * shorter "软著". Any other type is shown unchanged with a default color pair. A null type becomes
 * an empty label.
 */
private fun resolveTypeStyle(type: String?): Triple<String, Color, Color> {
    return when (type) {
        "美术" -> Triple(
            "美术",
            0xFFFFA408.fromLongCached(),
            0xFFFFF5E6.fromLongCached()
        )

        "文字" -> Triple(
            "文字",
            0xFF3981F4.fromLongCached(),
            0xFFE8F1FA.fromLongCached()
        )

        "软件著作权证书" -> Triple(
            "软著",
            0xFF49B371.fromLongCached(),
            0xFFE3F5ED.fromLongCached()
        )

        else -> Triple(
            type ?: "",
            0xFF32AEB2.fromLongCached(),
            0xFFE5F7F8.fromLongCached()
        )
    }
}
