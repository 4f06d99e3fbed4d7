/*
 * Renders the header above search results: a line showing the result count and, for the STANDARD
 * data type when getProvider() returns null, a tappable row that opens a link fetched from a
 * string-config endpoint. The fetched link is stored in the ReportsHeader's label field. Its
 * visible field guards the fetch so it runs once per header object. getDataTypeLabel maps data
 * type codes to display labels and returns the code unchanged when it is not listed.
 */
package com.quararo.search.content.channel

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconArrowRight

import com.melrinex.vendor.http.service


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.respond.WrapString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource

/**
 * 顶部标题
 * STANDARD 类型时附带更多筛选入口，点击打开配置的链接
 */
@Composable
fun TopTitle(title: ReportsHeader, modifier: Modifier) {
    // Both conditions must hold for the extra entry to appear; otherwise only the count text is
    // drawn, with the caller's modifier applied to it directly.
    if (title.dataType == "STANDARD" && getProvider() == null) {
        // Keyed on Unit, the effect starts when this branch enters composition and is cancelled
        // when it leaves, so the request is tied to that lifetime.
        LaunchedEffect(Unit) {
            if (!title.visible) {
                // visible is set on the header object before the request starts, so later
                // compositions skip the fetch; it is reset to false when the flow fails or is
                // cancelled, which lets a later composition try again.
                title.visible = true
                // The response string is decoded into WrapString, passed through
                // handleResult(false) and reduced to its data field. Because of flowOn, everything
                // above it runs on Dispatchers.IO.
                service.get(
                    "/qzd-bff-app/dictionary/getStringConfig",
                    mapOf("group" to "app", "key" to "standard_search_lp")
                ).map {
                    decodeFromString(it, WrapString.serializer())
                }.handleResult(false)
                    .map { it.data }
                    .flowOn(Dispatchers.IO)
                    .catch { title.visible = false }
                    .onEach { title.label = it }
                    .onCompletion { if (it != null) title.visible = false }
                    .launchIn(this)
            }
        }
        // The context is read here, during composition, because the click lambda below runs
        // outside composition and cannot read LocalContext itself.
        val context = LocalContext.current
        Row(
            modifier = Modifier.then(modifier)
                .fillMaxWidth()
                .clickableNoRipple {
                    // If the fetch has not finished or has failed, label is still null and the tap
                    // does nothing.
                    openLink(title, context)
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This gets a bare Modifier because the caller's modifier is already applied to the
            // outer Row and should not be applied twice.
            TitleView(title, Modifier)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "更多高级筛选，开创科创空间",
                    color = localAppTheme.current.primaryColor,
                    fontSize = 28.sp
                )
                Image(
                    painter = painterResource(DrawableRes.iconArrowRight),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 2.dp).size(24.dp),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    } else {
        TitleView(title, modifier)
    }
}

/**
 * 标题
 */
@Composable
private fun TitleView(title: ReportsHeader, modifier: Modifier) {
    // Only the number is drawn in the theme's primary color, between two fixed text pieces. With a
    // count of 5, the 5 is highlighted and the rest uses the fixed grey.
    Text(
        text = buildAnnotatedString {
            append("共搜到")
            withStyle(SpanStyle(color = localAppTheme.current.primaryColor)) {
                append(title.count.toString())
            }
            append("个结果")
        },
        modifier = modifier.padding(top = 20.dp, bottom = 20.dp),
        color = 0XFF768AA5.fromLongCached(),
        fontSize = 28.sp
    )
}

/**
 * Opens the label as a URL. A null label, before a fetch has delivered one, is skipped silently
 * rather than treated as an error.
 */
private fun openLink(it: ReportsHeader, context: Context) {
    val label = it.label
    if (label != null) {
        openUrl(context, label)
    }
}

/**
 * 获取数据类型对应的标题
 */
internal fun getDataTypeLabel(dataType: String): String = when (dataType) {
    "subsidy_document" -> "政策"
    "PT" -> "专利"
    "CR" -> "版权"
    "GOODS" -> "企业服务"
    "BRINONO" -> "文献"
    "TECH_ACHIEVEMENTS" -> "技术成果"
    "TM" -> "商标"
    "ENTERPRISE" -> "企业"
    "BOSS" -> "老板"
    "BRANDING" -> "招投标"
    "CONTENT" -> "资讯"
    "REPORTS_NEW" -> "研报"
    "EXPERT" -> "专家"
    "STANDARD" -> "技术标准"
    else -> dataType
}
