/*
 * Renders a tappable card for a PolicyLaws item in the same layout as the industry plan card, but
 * without the subsidy figures row. Its type decides the header: the title appears only for types 1
 * and 2, and the old title is skipped for type 1. Tapping the card calls
 * exertReportSearchResultClickMsg and then openUrl with jumpUrl.
 */
package app.policy.view

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyLaws
import com.melrinex.lib.view.clickableNoRipple
import androidx.compose.ui.platform.LocalContext
import policy.ui.PolicyCardBottomInfo
import launcher.openUrl
import search.tag.TagView

@Composable
fun PolicyLawsView(data: PolicyLaws, modifier: Modifier) {
    val context = LocalContext.current
    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple { data.openJumpUrl(context) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        //标题
        when (data.type) {
            // This when has no else branch, so any type other than 1 or 2 shows no title, even
            // when showTitle is non-empty.
            1, 2 -> {
                if (data.showTitle.isNotEmpty()) {
                    Text(
                        text = data.showTitle,
                        color = 0xFF292A2D.fromLongCached(),
                        fontSize = 32.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
        //旧标题
        if (data.type != 1) {
            // The check is on oldTitle, but the text shown is showOldTitle. The industry plan card
            // checks showOldTitle instead.
            if (!data.oldTitle.isNullOrEmpty()) {
                Text(
                    text = data.showOldTitle,
                    modifier = Modifier.padding(top = 16.dp),
                    color = 0xFFA8B0BC.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // As in the industry plan card, an empty tag list drops TagView and its 16dp top spacing.
        if(data.tags.isNotEmpty()){
            TagView(tags = data.tags, modifier = Modifier.padding(top = 16.dp))
        }
        //行业名展示
        if (!data.industryName.isNullOrEmpty()) {
            Text(
                text = data.showIndustryName,
                modifier = Modifier.padding(top = 24.dp),
                color = 0xFF637698.fromLongCached(),
                fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        //政策底部通用view
        PolicyCardBottomInfo(data = data, modifier = Modifier
            .fillMaxWidth()
            .padding(top = 22.dp))
    }
}

/**
 * This mirrors the PolicyIndustryPlan extension: the click is reported first, then the URL is
 * opened, and a null jumpUrl becomes an empty string.
 */
private fun PolicyLaws.openJumpUrl(context: Context) {
    exertReportSearchResultClickMsg()
    openUrl(context, this.jumpUrl ?: "")
}
