/*
 * Renders one department search result in Compose: a header image faded into the page colour, the
 * department's portrait, name, address and phone, then a rounded card with two count tiles, up to
 * two latest publications and a "view more" row. BoxDepartmentView builds the outer layout and
 * passes the Context it reads down to DepartmentCardContent, which wires each tappable region to a
 * private handler. Every click path ends in a function that calls exertReportSearchResultClickMsg
 * with a type label and a name, then calls openUrl. The whole-card, policy and support paths first
 * go through runWhenLoggedIn. The two publication rows and "view more" open directly.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconArrowRight
import feature.search.drawables.iconBoxGlobalTriangle
import feature.search.drawables.iconChannelEnterprise
import feature.search.drawables.iconPatentDefaultLogo
import feature.search.drawables.imgBoxDepartment
import feature.search.drawables.wordPublicNew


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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource

import androidx.compose.ui.platform.LocalContext

import com.melrinex.feature.search.content.channel.other.box.Top2
import com.melrinex.feature.search.content.channel.other.box.bean.BoxDepartment
import com.melrinex.feature.search.content.channel.tab.enterprise.Portrait
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.dpToPx
import com.melrinex.vendor.channel.login.runWhenLoggedIn


import launcher.openUrl

/**
 * Lays out the header over a background image and appends the statistics card; all text fields
 * fall back to empty strings or are skipped when null.
 */
@Composable
fun BoxDepartmentView(
    data: BoxDepartment,
    modifier: Modifier
) {
    // The Context is read once during composition and captured by the click lambdas, because
    // LocalContext.current can only be read inside composable code, not inside a click callback.
    val context = LocalContext.current
    // The entire box is one click target for the department itself, routed through onCardClick and
    // therefore through the login gate.
    Box(modifier = clickableNoRipple(modifier = modifier.fillMaxWidth()) {
        onCardClick(context, data)
    }) {
        // Box draws its children in order, so this image is painted first, the gradient Spacer
        // second and the Column on top. The gradient starts 240dp down and is 172dp tall, ending
        // at 412dp, just past the 410dp image. Its endY is the same 172dp converted to pixels, so
        // the colour ramp spans exactly the Spacer's height.
        Image(
            painter = painterResource(DrawableRes.imgBoxDepartment),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(410.dp),
            contentScale = ContentScale.Fit
        )
        // Fades from fully transparent into the opaque page colour below the header image
        Spacer(
            modifier = Modifier
                .padding(top = 240.dp)
                .fillMaxWidth()
                .height(172.dp)
                .background(
                    Brush.Companion.verticalGradient(
                        colors = listOf(
                            Color(0x00EFF2F6),
                            Color(0xFF_EFF2F6)
                        ),
                        startY = 0f,
                        endY = dpToPx(172.dp, LocalDensity.current)
                    )
                )
        )
        // This column overlays the image and gradient; it fills the width so the card below can
        // stretch edge to edge minus its own padding.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 42dp top padding places the portrait and name block inside the header image area
            // rather than below it.
            Row(
                modifier = Modifier.padding(start = 16.dp, top = 42.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // A null alias becomes an empty string; logoUrl and the size argument are passed
                // through unchanged.
                Portrait(
                    data.logoAlias ?: "",
                    data.logoUrl,
                    88
                )
                // The text column has a fixed 400dp width, so the name, address and phone
                // ellipsize at that width rather than at the screen edge.
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .width(400.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null department name renders as an empty line that still takes up space,
                    // unlike address and phone.
                    Text(
                        text = data.departmentName ?: "",
                        color = 0xFF292A2D.fromLongCached(),
                        fontSize = 32.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // Address and phone rows are left out entirely when null or empty, so no bare
                    // label is ever shown.
                    if (!data.address.isNullOrEmpty()) {
                        Text(
                            modifier = Modifier.padding(top = 16.dp),
                            text = "地址：${data.address}",
                            color = 0xFF637698.fromLongCached(),
                            fontSize = 24.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    if (!data.phoneNumber.isNullOrEmpty()) {
                        Text(
                            modifier = Modifier.padding(top = 16.dp),
                            text = "电话：${data.phoneNumber}",
                            color = 0xFF637698.fromLongCached(),
                            fontSize = 24.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            // The card sits 28dp below the portrait row and takes its background from the current
            // app theme rather than a fixed colour.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 28.dp, end = 16.dp),
                shape = RoundedCornerShape(20.dp),
                backgroundColor = localAppTheme.current.contentColor,
                elevation = 1.dp,
            ) {
                // The Context captured at the top is forwarded so the nested click handlers can
                // navigate without reading LocalContext again.
                DepartmentCardContent(data, context)
            }
        }
    }
}

/**
 * Builds the card body from top to bottom: two count tiles, a tinted panel with at most two latest
 * publications, and a "view more" row that is always present.
 */
@Composable
private fun DepartmentCardContent(
    department: BoxDepartment,
    context: Context
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both tiles get weight 1f, so they split the width left after the 36dp spacer
            // equally. For example, a 600dp row minus 40dp of padding and 36dp of spacing leaves
            // 524dp, or 262dp per tile.
            NumInfo(
                title = "发布政策",
                subTitle = "${department.projectNum}项",
                icon = DrawableRes.iconPatentDefaultLogo,
                modifier = Modifier.weight(1f),
                action = {
                    onPolicyTitleClick(context, department)
                }
            )
            Spacer(modifier = Modifier.width(36.dp))
            NumInfo(
                title = "扶持企业",
                subTitle = "${department.publicityEnterpriseNum}家",
                icon = DrawableRes.iconChannelEnterprise,
                modifier = Modifier.weight(1f),
                action = {
                    onSupportTitleClick(context, department)
                }
            )
        }
        // Modifier order matters here: the first padding is an outer margin outside the tinted
        // rounded background, and the second adds 24dp of inner spacing inside it.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
                .fillMaxWidth()
                .background(
                    color = 0xFFF3F8FF.fromLongCached(),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(DrawableRes.wordPublicNew),
                contentDescription = null,
                modifier = Modifier
                    .width(132.dp)
                    .height(38.dp)
            )
            // The first publication is shown only for a non-empty list; the null-or-empty check is
            // what makes indexing element 0 valid.
            if (!department.projectTop2List.isNullOrEmpty()) {
                val top1 = department.projectTop2List[0]
                Row(
                    modifier = clickableNoRipple(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)) {
                        onTop1Click(department, top1, context)
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Icon(
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .size(20.dp),
                        painter = painterResource(DrawableRes.iconBoxGlobalTriangle),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                    Text(
                        modifier = Modifier.padding(start = 4.dp),
                        text = top1.publicityName ?: "",
                        color = 0xFF292A2D.fromLongCached(),
                        fontSize = 28.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
                // The publish time sits on its own full-width line, right-aligned beneath the
                // title row, and is blank when null.
                Text(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    text = top1.publishTime ?: "",
                    color = 0xFFA8B0BC.fromLongCached(),
                    fontSize = 24.sp,
                    textAlign = TextAlign.End
                )
            }
            // The second block needs at least two items. With exactly one item only the first
            // block renders, and entries after index 1 are never shown.
            if (!department.projectTop2List.isNullOrEmpty() && department.projectTop2List.size > 1) {
                val top2 = department.projectTop2List[1]
                Row(
                    modifier = clickableNoRipple(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp)) {
                        onTop2Click(department, top2, context)
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Icon(
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .size(20.dp),
                        painter = painterResource(DrawableRes.iconBoxGlobalTriangle),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                    Text(
                        modifier = Modifier.padding(start = 4.dp),
                        text = top2.publicityName ?: "",
                        color = 0xFF292A2D.fromLongCached(),
                        fontSize = 28.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
                Text(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    text = top2.publishTime ?: "",
                    color = 0xFFA8B0BC.fromLongCached(),
                    fontSize = 24.sp,
                    textAlign = TextAlign.End
                )
            }
            // This row is composed whatever the publication list holds, so "view more" appears
            // even when no publications are listed.
            Row(
                modifier = clickableNoRipple(modifier = Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth()) {
                    onViewAllClick(department, context)
                },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "查看更多",
                    fontSize = 24.sp,
                    color = localAppTheme.current.primaryColor,
                )
                Icon(
                    painter = painterResource(DrawableRes.iconArrowRight),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = localAppTheme.current.primaryColor
                )
            }
        }
    }
}

/**
 * Passes the card navigation to runWhenLoggedIn together with a source label that identifies this
 * card.
 */
private fun onCardClick(
    context: Context,
    data: BoxDepartment
) {
    runWhenLoggedIn(businessSource = "APP综合搜索-综合搜索结果页-受理机构卡片", context = context) {
        openCardJump(data, context)
    }
}

/**
 * Reports the click with the department name before navigating; a null jumpUrl is replaced by an
 * empty string before openUrl is called.
 */
private fun openCardJump(
    data: BoxDepartment,
    context: Context
) {
    data.exertReportSearchResultClickMsg(typeStr = "部门卡片", nameStr = data.departmentName)
    openUrl(context, data.jumpUrl ?: "")
}

/**
 * The reported name joins the department and publication names with a hyphen, e.g. "A" and "B"
 * give "A-B". A null department name is inserted as the text "null", while a null publication name
 * becomes empty. This path is not login-gated, and jumpUrl is passed without a fallback.
 */
private fun onTop1Click(
    data: BoxDepartment,
    top2: Top2,
    context: Context
) {
    data.exertReportSearchResultClickMsg(
        typeStr = "部门卡片-最新发布",
        nameStr = "${data.departmentName}-${top2.publicityName ?: ""}"
    )
    openUrl(context, top2.jumpUrl)
}

/**
 * The body matches onTop1Click, including the type label, so the report does not distinguish the
 * first item from the second; only the Top2 argument differs.
 */
private fun onTop2Click(
    data: BoxDepartment,
    top2: Top2,
    context: Context
) {
    data.exertReportSearchResultClickMsg(
        typeStr = "部门卡片-最新发布",
        nameStr = "${data.departmentName}-${top2.publicityName ?: ""}"
    )
    openUrl(context, top2.jumpUrl)
}

/**
 * Opens projectTopJumpUrl, not the card's jumpUrl, and does so without the login gate used by the
 * card and count tiles.
 */
private fun onViewAllClick(
    data: BoxDepartment,
    context: Context
) {
    data.exertReportSearchResultClickMsg(
        typeStr = "部门卡片-查看全部",
        nameStr = data.departmentName
    )
    openUrl(context, data.projectTopJumpUrl ?: "")
}

/**
 * Login-gated entry for the policy-count tile; the actual report and navigation happen in
 * onPolicyClick.
 */
private fun onPolicyTitleClick(context: Context, data: BoxDepartment) {
    runWhenLoggedIn(businessSource = "APP综合搜索-综合搜索结果页-受理机构卡片发布政策", context = context) {
        onPolicyClick(data, context)
    }
}

/**
 * Reports the policy-tile click, then opens projectCountJumpUrl, or an empty string when it is
 * null.
 */
private fun onPolicyClick(
    data: BoxDepartment,
    context: Context
) {
    data.exertReportSearchResultClickMsg(
        typeStr = "部门卡片-发布政策",
        nameStr = data.departmentName
    )
    openUrl(context, data.projectCountJumpUrl ?: "")
}

/**
 * Login-gated entry for the supported-enterprise tile, with its own source label; onSupportClick
 * does the work.
 */
private fun onSupportTitleClick(context: Context, data: BoxDepartment) {
    runWhenLoggedIn(businessSource = "APP综合搜索-综合搜索结果页-受理机构卡片扶持企业", context = context) {
        onSupportClick(data, context)
    }
}

/**
 * Reports the enterprise-tile click, then opens companyJumpUrl, or an empty string when it is
 * null.
 */
private fun onSupportClick(
    data: BoxDepartment,
    context: Context
) {
    data.exertReportSearchResultClickMsg(
        typeStr = "部门卡片-扶持企业",
        nameStr = data.departmentName
    )
    openUrl(context, data.companyJumpUrl ?: "")
}
