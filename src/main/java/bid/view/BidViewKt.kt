/*
 * Renders one Bid as a tappable Compose card: a title of up to two lines, then a row of up to
 * three colored tag chips, then labeled rows for parties, amounts, times and contacts. Each of
 * those rows is drawn only when its source field or list is non-empty. A tap anywhere on the card
 * goes through runWhenLoggedIn, with openBidLink as the block it is given; that block reports the
 * click and opens the bid's app link or, failing that, its web link. Party rows use
 * ClickableKeyValueView, whose annotated value can hold "link" spans that open their own URL when
 * tapped. Other rows use KeyValueView, which can put a tinted icon before the value, and TagText
 * draws the small rounded chips.
 */
package bid.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconBiPublicTime


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.tab.bid.Bid
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.event.detectTapGestures
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import launcher.openUrl
import androidx.compose.ui.platform.LocalContext
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * The caller's modifier is extended with full width, 20dp padding and a no-ripple click, so the
 * whole card is a single tap target.
 */
@Composable
fun BidView(data: Bid, modifier: Modifier) {
    // The context is read here, during composition, so that the click lambda can still use it when
    // it runs later.
    val context = LocalContext.current
    Column(
        modifier = (modifier.fillMaxWidth().padding(20.dp)).clickableNoRipple {
            onClickLoginUnlock(context, data)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = data.showTitle,
            fontSize = 32.sp,
            color = 0xFF292A2D.fromLongCached(),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The chip's text comes from bidResult, but the guard and the color choice come from
            // notice_type. One color pair is used when notice_type equals the fixed string, and
            // the other pair for every other value. A Spacer follows each chip, so the row never
            // starts with a gap.
            if (data.notice_type.isNullOrEmpty().not()) {
                TagText(
                    text = data.bidResult,
                    textColor = if (data.notice_type == "招标结果") 0xFFF77E02.fromLongCached() else 0xFF3981F4.fromLongCached(),
                    bgColor = if (data.notice_type == "招标结果") 0x26EA9707L.fromLongCached() else 0x263981F4L.fromLongCached(),
                )
                Spacer(modifier = Modifier.width(12.dp))
            }
            // Both branches draw the same chip from data.address, so at most one address chip
            // appears. For example, if province is null and city is non-empty, the else branch
            // draws it.
            if (data.province.isNullOrEmpty().not()) {
                TagText(
                    text = data.address,
                    textColor = 0xFF7185A5.fromLongCached(),
                    bgColor = 0x269FACC3L.fromLongCached(),
                )
                Spacer(modifier = Modifier.width(12.dp))
            } else if (data.city.isNullOrEmpty().not()) {
                TagText(
                    text = data.address,
                    textColor = 0xFF7185A5.fromLongCached(),
                    bgColor = 0x269FACC3L.fromLongCached(),
                )
                Spacer(modifier = Modifier.width(12.dp))
            }
            // The last chip has no trailing Spacer because nothing follows it in the row.
            if (data.first_business_type.isNullOrEmpty().not()) {
                TagText(
                    text = data.first_business_type ?: "",
                    textColor = 0xFF7185A5.fromLongCached(),
                    bgColor = 0x269FACC3L.fromLongCached(),
                )
            }
        }
        // These three rows are always called, and ClickableKeyValueView draws nothing when its
        // annotated value is empty.
        ClickableKeyValueView(
            key = "招采单位：",
            value = data.showPurchaser,
        )
        ClickableKeyValueView(
            key = "代理单位：",
            value = data.showProxy,
        )
        ClickableKeyValueView(
            key = "中标单位：",
            value = data.showBid,
        )
        // The guard tests max_budget, but the text shown is maxBudgetMoney, which is computed
        // inside Bid.
        if (data.max_budget.isNullOrEmpty().not()) {
            KeyValueView(
                key = "预算金额：",
                value = data.maxBudgetMoney,
                valueColor = 0xFF292A2D.fromLongCached(),
            )
        }
        // takeIf makes a null list and an empty list skip the row in the same way. Items are
        // joined with " | ", so ["a", "b"] becomes "a | b".
        data.involvingMoneyList?.takeIf { it.isNotEmpty() }?.let {
            KeyValueView(
                key = "涉及金额：",
                value = it.joinToString(" | "),
                valueColor = 0xFF292A2D.fromLongCached(),
            )
        }
        // This is the only row with an icon. The `?: ""` just satisfies the type, since the guard
        // already rules out null.
        if (data.publish_time.isNullOrEmpty().not()) {
            KeyValueView(
                key = "发布时间：",
                value = data.publish_time ?: "",
                valueColor = 0xFFF77E02.fromLongCached(),
                icon = DrawableRes.iconBiPublicTime,
            )
        }
        if (data.tender_end_time.isNullOrEmpty().not()) {
            KeyValueView(
                key = "投标截止时间：",
                value = data.tender_end_time ?: "",
                valueColor = 0xFF292A2D.fromLongCached(),
            )
        }
        data.contactList?.takeIf { it.isNotEmpty() }?.let {
            KeyValueView(
                key = "联系方式：",
                value = it.joinToString(" | "),
                valueColor = 0xFF292A2D.fromLongCached(),
            )
        }
    }
}

/**
 * The fixed string and the context go to runWhenLoggedIn, and openBidLink is the block it is
 * handed to run.
 */
private fun onClickLoginUnlock(context: Context, bid: Bid) {
    runWhenLoggedIn("APP综合搜索-招投标页签列表-登录解锁", context) {
        openBidLink(bid, context)
    }
}

private fun openBidLink(bid: Bid, context: Context) {
    // The click is reported before navigation. appLink wins whenever it is non-null, even if it is
    // empty; linkUrl is used only when appLink is null.
    bid.exertReportSearchResultClickMsg()
    openUrl(context, bid.appLink ?: bid.linkUrl)
}

@Composable
private fun ClickableKeyValueView(
    key: String,
    value: AnnotatedString,
) {
    val context = LocalContext.current
    // Holds the latest layout of the value text so the tap handler can turn a touch point into a
    // character offset. It stays null until the first layout, and taps made before then open
    // nothing.
    var valueTextLayoutResult by mutableStateOf<TextLayoutResult?>(null)
    // An empty value draws nothing at all, including the 16dp top padding.
    if (value.isNotEmpty()) {
        Row(
            modifier = Modifier.padding(top = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = key,
                fontSize = 26.sp,
                color = 0xFF8B909C.fromLongCached(),
            )
            Text(
                text = value,
                fontSize = 26.sp,
                color = 0xFF292A2D.fromLongCached(),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = { textLayoutResult ->
                    valueTextLayoutResult = textLayoutResult
                },
                // Opens the "link" annotation under the tapped position, if any.
                modifier = Modifier.detectTapGestures { outRect ->
                    run outside@{
                        // The block yields true when a link was opened and false otherwise,
                        // including when no layout exists yet.
                        val layout = valueTextLayoutResult ?: return@outside false
                        // The tap point is mapped to a character offset. Annotations are then
                        // queried with start and end both equal to that offset, so only "link"
                        // spans covering the tapped character match, and the first match is the
                        // one opened.
                        val pos = layout.getOffsetForPosition(outRect)
                        value.getStringAnnotations(tag = "link", start = pos, end = pos)
                            .firstOrNull()?.run {
                                openUrl(context, this.item)
                                return@outside true
                            }
                        return@outside false
                    }
                },
            )
        }
    }
}

/**
 * The value takes the remaining width through weight(1f), so a long value wraps up to three lines
 * and then ellipsizes instead of pushing the key off the row.
 */
@Composable
private fun KeyValueView(
    key: String,
    value: String,
    valueColor: Color,
    icon: DrawableResource? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = key,
            fontSize = 26.sp,
            color = 0xFF8B909C.fromLongCached(),
        )
        // The icon is centered vertically and tinted with the value's color. The 10dp start
        // padding on the value applies only when an icon is present, so without one the value sits
        // right after the key.
        if (icon != null) {
            Icon(
                painterResource(icon),
                modifier = Modifier.size(22.dp).align(Alignment.CenterVertically),
                tint = valueColor,
                contentDescription = null,
            )
        }
        Text(
            text = value,
            fontSize = 26.sp,
            color = valueColor,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(start = if (icon != null) 10.dp else 0.dp),
        )
    }
}

/**
 * The chip has a fixed 40dp height, 12dp horizontal padding and an 8dp rounded background, and its
 * width wraps the text.
 */
@Composable
private fun TagText(
    text: String,
    textColor: Color,
    bgColor: Color,
) {
    Row(
        modifier = Modifier.background(bgColor, shape = RoundedCornerShape(8.dp))
            .padding(start = 12.dp, end = 12.dp).height(40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = text,
            fontSize = 24.sp,
            color = textColor,
        )
    }
}
