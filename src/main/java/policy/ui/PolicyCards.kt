/*
 * Composables for a policy result card. PolicyCard wraps caller-supplied content and, on the first
 * tab, overlays a tag title in the top-end corner. PolicyCardBottomInfo draws a row with the
 * department and release date.
 */
package policy.ui

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconSearchPolicyOrg


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.tab.policy.bean.Policy


import app.util4.DateUtils


import org.jetbrains.compose.resources.painterResource

@Composable
fun PolicyCard(data: Policy, modifier: Modifier, content: (@Composable (Modifier) -> Unit)? = null) {
    // On the first tab, the caller's modifier goes to the Box and the content gets its own fresh
    // modifier. On other tabs, the content receives the caller's modifier directly. A null content
    // still shows the tag on the first tab.
    if (data.isFirstTab) {
        Box(modifier, contentAlignment = Alignment.TopEnd) {
            PolicyTagTitle(data.tagTitle)
            // The content starts 32dp below the Box top. Because the tag is 42dp tall and the
            // content is drawn after it, the content covers the tag's lowest 10dp.
            content?.invoke(Modifier.padding(top = 32.dp).fillMaxWidth())
        }
    } else {
        content?.invoke(modifier)
    }
}

@Composable
fun PolicyCardBottomInfo(data: Policy, modifier: Modifier) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon appears only for a non-null, non-empty name. The weighted Text below still
        // takes the free width, so the date stays at the row's end.
        if (data.departmentName.isNullOrEmpty() == false) {
            Icon(painterResource(DrawableRes.iconSearchPolicyOrg), null, Modifier.size(32.dp), tint = Color.Unspecified)
        }
        Text(
            text = data.departmentName ?: "",
            modifier = Modifier.padding(start = 6.dp).weight(1f),
            color = 0xFFA8B0BC.fromLongCached(),
            fontSize = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // A releaseTime of zero or less counts as unset and hides the date.
        if (data.releaseTime > 0) {
            Text(DateUtils.formatDay(data.releaseTime), color = 0xFFA8B0BC.fromLongCached(), fontSize = 26.sp)
        }
    }
}

private val tagHeight = 42.dp

@Composable
fun PolicyTagTitle(tagTitle: String) {
    Text(
        tagTitle,
        modifier = Modifier.height(tagHeight).background(0x33FFA408L.fromLongCached(), RoundedCornerShape(topEnd = 20.dp, bottomStart = 20.dp))
            .padding(start = 16.dp, end = 16.dp)
            .wrapContentHeight(Alignment.CenterVertically),
        color = 0xFFF77E02.fromLongCached(), fontSize = 20.sp
    )
}
