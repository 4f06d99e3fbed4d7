/*
 * Draws one region result card for search and routes each of its taps to a click report and a
 * follow-up screen. BoxAreaView stacks three layers in a Box: the region logo, a tint and a fade
 * gradient, then a column holding the city name, the keyword tags and a rounded card with two
 * count tiles, a horizontal department list, an optional comparison entry and one recommended
 * project. All data comes from the BoxArea passed in, plus the theme from localAppTheme and the
 * bound-company state from getProvider. Each tap calls a private handler. The handler reports
 * through the BoxArea's exertReport methods, then opens a URL or the bind-company screen. The
 * area, policy-count, enterprise-count and bind handlers first pass their work to runWhenLoggedIn.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.boxAreaDeparents
import feature.search.drawables.boxAreaPolicy
import feature.search.drawables.iconArrowRight
import feature.search.drawables.iconBoxGlobalAreaEnprise
import feature.search.drawables.iconBoxGlobalPolicy


import com.melrinex.lib.view.fromLongCached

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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.melrinex.feature.search.content.channel.other.box.bean.BoxArea
import com.melrinex.feature.search.content.channel.other.box.bean.Department
import com.melrinex.lib.view.insets
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromIntCached
import com.melrinex.lib.view.dpToPx
import com.melrinex.lib.view.getPatentPlaceImg
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import app.navigation.openBindCompanyView
import launcher.openUrl
import search.tag.Tag
import search.tag.TagView
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import imageloader.ImageLoaderProvider

/**
 * Box draws its children in declaration order, so each later layer paints over the earlier ones:
 * image, tint, gradient, then the content column. A tap anywhere on the card that no inner
 * clickable claims goes to onAreaClick.
 */
@Composable
fun BoxAreaView(data: BoxArea, modifier: Modifier) {
    // The Context is read during composition so the click lambdas, which run later and outside
    // composition, can pass it to the handlers.
    val context = LocalContext.current
    val localContext = LocalContext.current

    // The request is rebuilt whenever logoUrl changes, so a reused composable loads the new logo.
    val logo = remember(data.logoUrl) {
        ImageRequest.Builder(localContext).data(data.logoUrl).crossfade(true).build()
    }

    // Keyed on the whole BoxArea, so the tags are rebuilt only when data stops being equal to the
    // previous value. A null regionKeywordList gives a null tagsList, and the TagView below is
    // skipped. Every tag shares white text on the same translucent dark background.
    val tagsList = remember(data) {
        data.regionKeywordList?.map { Tag(it, Color.White, 0x4D000000.fromIntCached()) }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickableNoRipple {
                // 地区卡片
                onAreaClick(context, data)
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The placeholder colour is the same 0xFFEFF2F6 that the gradient below ends on.
        // ContentScale.Fit keeps the logo's aspect ratio inside the 410dp-tall box, so parts of
        // that box may stay uncovered. A failed load shows getPatentPlaceImg() instead.
        AsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .height(410.dp),
            model = logo,
            imageLoader = ImageLoaderProvider.imageLoader(),
            contentDescription = null,
            placeholder = ColorPainter(0xFFEFF2F6.fromLongCached()),
            error = getPatentPlaceImg(),
            contentScale = ContentScale.Fit
        )

        // This spacer has the same 410dp height as the image and is drawn after it, so it tints
        // the whole logo area with a translucent colour.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(410.dp)
                .background(0x692C386B.fromIntCached())
        )

        // The gradient starts 240dp down and is 172dp tall, so it ends at 412dp, 2dp past the
        // 410dp image. endY is the same 172dp converted to pixels, so the fade runs from
        // transparent to opaque over exactly the spacer's height.
        Spacer(
            modifier = Modifier
                .padding(top = 240.dp)
                .fillMaxWidth()
                .height(172.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x00EFF2F6),
                            Color(0x80EFF2F6),
                            Color(0xAAEFF2F6),
                            Color(0xFFEFF2F6),
                        ),
                        startY = 0f,
                        endY = dpToPx(172.dp, LocalDensity.current),
                    )
                )
        )

        // The column is the last child of the Box, so the city name, tags and card paint over the
        // image layers. Its first child is pushed 100dp down.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = data.cityName ?: "",
                fontSize = 48.sp,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                modifier =
                    Modifier.padding(start = 48.dp, top = 100.dp)

            )

            //标签部分
            val tagsLimitWidth =
                insets.screenWidth - LocalDensity.current.run { 64.dp.roundToPx() }
            // The tag row is shown only for a non-null, non-empty list. Its width limit is the
            // screen width minus 64dp rounded to pixels, which equals the row's 48dp start plus
            // 16dp end padding. At a density of 2, 64dp becomes 128, so a width of 720 leaves 592.
            if (tagsList?.isNotEmpty() == true) {
                TagView(
                    tags = tagsList,
                    modifier = Modifier.padding(start = 48.dp, top = 16.dp, end = 16.dp),
                    maxWidth = tagsLimitWidth,
                    maxLines = 1,
                )
            }

            // The card's background comes from the theme's contentColor rather than a fixed
            // colour.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 20.dp, end = 16.dp),
                shape = RoundedCornerShape(20.dp),
                backgroundColor = localAppTheme.current.contentColor,
                elevation = 1.dp
            ) {

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Both tiles take weight 1f, so after the 36dp spacer the remaining width is
                    // split evenly between them.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The subtitle is the count followed by a unit suffix. For example, a
                        // projectNum of 12 gives "12项".
                        NumInfo(
                            title = "发布政策",
                            subTitle = data.projectNum.toString() + "项",
                            icon = DrawableRes.iconBoxGlobalPolicy,
                            modifier = Modifier.weight(1f),
                            action = {
                                // 发布政策
                                onPolicyIssueClick(context, data)
                            }
                        )
                        Spacer(modifier = Modifier.width(36.dp))
                        NumInfo(
                            title = "扶持企业",
                            subTitle = data.publicityEnterpriseNum.toString() + "家",
                            icon = DrawableRes.iconBoxGlobalAreaEnprise,
                            modifier = Modifier.weight(1f),
                            action = {
                                //扶持企业
                                onSupportEnterpriseClick(context, data)
                            })
                    }

                    DrawableTitleView(
                        icon = DrawableRes.boxAreaDeparents,
                        title = "地区产业政策全景分析",
                        modifier = Modifier.padding(start = 20.dp, top = 30.dp)
                    )

                    // The department items are added through the departmentItems extension, which
                    // handles a null list and builds the item keys.
                    LazyRow(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 24.dp, end = 20.dp),
                        horizontalArrangement = Arrangement.spacedBy(20.dp)
                    ) {
                        departmentItems(data, context)
                    }

                    // The comparison entry appears only when cityName is non-null and not empty.
                    // The same name shown above as the title is passed in.
                    data.cityName?.let { cityName ->
                        if (cityName.isNotEmpty()) {
                            CompareView(
                                title = "区域政策对比",
                                cityName = cityName,
                                modifier = Modifier.padding(start = 20.dp, top = 52.dp),
                                action = {
                                    // 查看对比报告
                                    onPolicyCompareClick(data, context)
                                }
                            )
                        }
                    }

                    Row(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 50.dp, end = 20.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DrawableTitleView(
                            icon = DrawableRes.boxAreaPolicy,
                            title = "政策推荐",
                            modifier = Modifier.weight(1f)
                        )

                        // The provider is queried on each composition. The bind prompt and arrow
                        // are added only when isCompanyBound() returns false, so a bound user sees
                        // just the section title.
                        val provider = getProvider()
                        if (!provider.isCompanyBound()) {
                            Text(
                                text = "绑定企业，快速匹配政策",
                                fontSize = 24.sp,
                                color = localAppTheme.current.primaryColor,
                                modifier = Modifier.clickableNoRipple() {
                                    // 绑定企业
                                    onBindEnterpriseClick(context, data)
                                }
                            )

                            Icon(
                                painter = painterResource(DrawableRes.iconArrowRight),
                                modifier = Modifier.size(20.dp),
                                contentDescription = null,
                                tint = localAppTheme.current.primaryColor
                            )
                        }


                    }

                    // This block is always rendered, even when hotProjectVo is null; the project
                    // name line is then empty. Every tap on it goes to onHotProjectClick.
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 20.dp)
                            .fillMaxWidth()
                            .background(
                                0xFFF8F9FB.fromLongCached(), // 背景颜色
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(horizontal = 24.dp, vertical = 20.dp)
                            .clickableNoRipple() {
                                // 推荐项目
                                onHotProjectClick(data, context)
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = data.hotProjectVo?.projectName ?: "",
                            fontSize = 28.sp,
                            color = 0xFF292A2D.fromLongCached(),
                        )
                        Text(
                            text = data.showBoxInfo,
                            fontSize = 24.sp,
                            color = 0xFF637698.fromLongCached(),
                            modifier = Modifier.padding(top = 20.dp),
                        )
                        // The suitability line is added only when showSuit is non-null.
                        data.showSuit?.let {
                            Text(
                                text = it,
                                fontSize = 24.sp,
                                color = 0xFF637698.fromLongCached(),
                                modifier = Modifier.padding(top = 16.dp),
                            )
                        }

                    }

                }
            }

        }
    }
}

/**
 * The navigation is wrapped in a lambda, so the report and URL open happen only when
 * runWhenLoggedIn invokes it. The identification label travels with it.
 */
private fun onAreaClick(context: android.content.Context, area: BoxArea) {
    val action = {
        openAreaJump(area, context)
    }
    val eIdentification = "APP综合搜索-综合搜索结果页-地区卡片"
    runWhenLoggedIn(eIdentification, context, action)
}

/**
 * Reports the click with a card label and the area name, then opens jumpUrl. Unlike the other
 * handlers, this URL is passed without a null fallback.
 */
private fun openAreaJump(
    area: BoxArea,
    context: android.content.Context
) {
    area.exertReportSearchResultClickMsg("城市卡片", area.areaName)
    openUrl(context, area.jumpUrl)
}

/**
 * Every tile has a fixed 300dp by 184dp size, so all tiles in the row line up. Each of its three
 * text lines is cut to one line with an ellipsis.
 */
@Composable
private fun DepartmentView(area: Department, callback: () -> Unit) {
    Column(
        modifier = Modifier
            .width(300.dp)
            .height(184.dp)
            .background(
                0xFFF8F9FB.fromLongCached(), // 背景颜色
                shape = RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 24.dp, vertical = 20.dp)
            .clickableNoRipple { callback.invoke() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val departmentName = area.departmentName
        // A null, empty or whitespace-only name, such as "  ", shows "--", so the tile never has
        // an empty first line.
        val value: String = if (departmentName.isNullOrBlank()) {
            "--"
        } else {
            departmentName
        }
        Text(
            text = value,
            modifier = Modifier,
            fontSize = 28.sp,
            color = 0xFF292A2D.fromLongCached(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = area.showPolicyStr,
            modifier = Modifier.padding(top = 16.dp),
            fontSize = 24.sp,
            color = 0xFFA8B0BC.fromLongCached(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = area.showEnterpriseStr,
            modifier = Modifier.padding(top = 16.dp),
            fontSize = 24.sp,
            color = 0xFFA8B0BC.fromLongCached(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Part of the item key, taken from hashCode; the list position is added to it so equal or
 * colliding Department entries still get distinct keys.
 */
private fun departmentKey(it: Department): Int = it.hashCode()

/**
 * Adds one DepartmentView per department. A null departmentList is treated as empty and adds
 * nothing. Each tile's tap opens that department's areaBoxUrl directly, with no report and no
 * login check.
 */
private fun LazyListScope.departmentItems(
    area: BoxArea,
    context: android.content.Context
) {
    val departmentList = area.departmentList ?: emptyList()
    // The key joins the position and the hash. For example, item 2 with a hash of 12345 gets
    // "2-12345", so keys stay distinct even when two departments are equal.
    itemsIndexed(
        items = departmentList,
        key = { index, item -> "$index-${departmentKey(item)}" }
    ) { _, item ->
        DepartmentView(area = item) {
            // A null areaBoxUrl is passed on as an empty string.
            openUrl(
                context,
                item.areaBoxUrl ?: ""
            )
        }
    }
}

/**
 * Not routed through runWhenLoggedIn. It reports with the area name, an action label, a location
 * label and a track sign, then opens regionalBoxUrl, with null becoming an empty string.
 */
private fun onPolicyCompareClick(
    area: BoxArea,
    context: android.content.Context
) {
    area.exertReport79ClickMsg(
        area.areaName,
        "查看对比报告",
        "城市卡片-区域政策对比",
        "aqzdys.b2696.c2698.click.SC_EVENT_00079"
    )
    openUrl(context, area.regionalBoxUrl ?: "")
}

/**
 * Gated like the other count handlers. The bind flow itself runs only when runWhenLoggedIn invokes
 * the lambda.
 */
private fun onBindEnterpriseClick(
    context: android.content.Context,
    area: BoxArea
) {
    val action = {
        bindEnterpriseAction(area, context)
    }
    val eIdentification = "APP综合搜索-综合搜索结果页-地区卡片绑定企业"
    runWhenLoggedIn(eIdentification, context, action)
}

/**
 * Reports the bind click first, then opens the bind-company screen with its parameter map.
 */
private fun bindEnterpriseAction(
    area: BoxArea,
    context: android.content.Context
) {
    area.exertReport79ClickMsg(
        area.areaName,
        "绑定企业",
        "城市卡片-政策推荐",
        "aqzdys.b2696.c2699.d2700.click.SC_EVENT_00079"
    )
    // LinkedHashMap keeps the three entries in insertion order. The same source label is passed
    // both as the businessSource entry and as the last argument.
    LinkedHashMap<String, String>().let {
        it["businessSource"] = "APP综合搜索-综合搜索结果页-城市卡片政策推荐绑定企业"
        it["track_sign"] = "aqzdys.b2696.c2699.d2701.click.SC_EVENT_00002"
        it["requirement_id"] = "319"
        openBindCompanyView(context, it, "APP综合搜索-综合搜索结果页-城市卡片政策推荐绑定企业")
    }
}

/**
 * Not routed through runWhenLoggedIn. Its report call passes three arguments with no track sign. A
 * null hotProjectVo or jumpUrl opens an empty string.
 */
private fun onHotProjectClick(
    area: BoxArea,
    context: android.content.Context
) {
    area.exertReport79ClickMsg(
        area.areaName,
        "推荐项目",
        "城市卡片-政策推荐"
    )
    openUrl(
        context,
        area.hotProjectVo?.jumpUrl ?: ""
    )
}

/**
 * Handles the policy tile. The report and navigation run inside the lambda given to
 * runWhenLoggedIn.
 */
private fun onPolicyIssueClick(context: android.content.Context, area: BoxArea) {
    val action = {
        openPolicyIssue(area, context)
    }
    val eIdentification = "APP综合搜索-综合搜索结果页-地区卡片发布政策"
    runWhenLoggedIn(eIdentification, context, action)
}

/**
 * Reports with the policy label and the area name, then opens projectCountJumpUrl, with null
 * becoming an empty string.
 */
private fun openPolicyIssue(
    area: BoxArea,
    context: android.content.Context
) {
    area.exertReportSearchResultClickMsg("城市卡片-发布政策", area.areaName)
    openUrl(context, area.projectCountJumpUrl ?: "")
}

/**
 * Handles the enterprise tile, following the same runWhenLoggedIn pattern as the policy tile.
 */
private fun onSupportEnterpriseClick(context: android.content.Context, area: BoxArea) {
    val action = {
        openSupportEnterprise(area, context)
    }
    val eIdentification = "APP综合搜索-综合搜索结果页-地区卡片扶持企业"
    runWhenLoggedIn(eIdentification, context, action)
}

/**
 * Reports with the enterprise label and the area name, then opens companyJumpUrl, with null
 * becoming an empty string.
 */
private fun openSupportEnterprise(
    area: BoxArea,
    context: android.content.Context
) {
    area.exertReportSearchResultClickMsg("城市卡片-扶持企业", area.areaName)
    openUrl(context, area.companyJumpUrl ?: "")
}

/**
 * Draws a tappable tile with a title, a coloured subtitle with an arrow, and an icon on the right.
 * The caller's modifier comes first in the chain, so a weight set by the caller, as in
 * BoxAreaView, decides the tile's width. A tap anywhere on the row runs action.
 */
@Composable
fun NumInfo(
    title: String,
    subTitle: String,
    icon: DrawableResource,
    modifier: Modifier = Modifier,
    action: () -> Unit
) {
    // clickableNoRipple is applied before the rounded background, so the tap gives no ripple while
    // the light blue shape still fills the row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableNoRipple {
                action.invoke()
            }
            .background(
                0xFFF3F8FF.fromLongCached(), // 背景颜色
                shape = RoundedCornerShape(12.dp)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text column takes weight 1f, so it fills whatever the fixed 100dp icon leaves. It
        // has no end padding, which lets the text run up to the icon.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 20.dp, bottom = 20.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = title,
                fontSize = 28.sp,
                color = 0xFF292A2D.fromLongCached(),
            )
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = subTitle,
                    fontSize = 26.sp,
                    color = 0xFF3981F4.fromLongCached(),
                )

                // Color.Unspecified leaves the arrow drawable's own colours untouched instead of
                // tinting it.
                Icon(
                    painter = painterResource(DrawableRes.iconArrowRight),
                    modifier = Modifier.size(24.dp),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }

        // The icon is fixed at 100dp and sits last in the row, so it stays at the right edge.
        Image(
            modifier = Modifier.size(100.dp),
            painter = painterResource(icon),
            contentDescription = null,
        )
    }

}
