/*
 * Renders a tappable card for a PolicyIndustryPlan as a vertical Compose column. Each section
 * (title, old title, tags, a row of subsidy figures and industry name) appears only when its field
 * is non-empty or its flag is set, and PolicyCardBottomInfo always closes the card. A tap anywhere
 * inside the padded column calls openJumpUrl, which calls exertReportSearchResultClickMsg first
 * and then passes jumpUrl to openUrl.
 */
package app.policy.view

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyIndustryPlan
import com.melrinex.lib.view.clickableNoRipple
import androidx.compose.ui.platform.LocalContext
import policy.ui.PolicyCardBottomInfo
import launcher.openUrl
import search.tag.TagView

@Composable
fun PolicyIndustryPlanView(data: PolicyIndustryPlan, modifier: Modifier) {
    // LocalContext can only be read during composition, so the context is captured here and then
    // used inside the click lambda.
    val context = LocalContext.current
    // Padding comes before clickableNoRipple in the chain, so the click area sits inside the 20dp
    // padding and taps on that margin do nothing.
    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple { data.openJumpUrl(context) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        //标题
        if (data.showTitle.isNotEmpty()) {
            // The title is limited to two lines and ellipsized, while the old title below is
            // limited to one.
            Text(
                text = data.showTitle,
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        //旧标题
        if (data.showOldTitle.isNotEmpty()) {
            Text(
                text = data.showOldTitle,
                modifier = Modifier.padding(top = 16.dp),
                color = 0xFFA8B0BC.fromLongCached(),
                fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // Skipping TagView for an empty list also drops its 16dp top padding, so no blank gap is
        // left.
        if(data.tags.isNotEmpty()){
            TagView(tags = data.tags, modifier = Modifier.padding(top = 16.dp))
        }
        //底部数据
        if (data.showColumnKeyValue) {
            // The first padding(top = 24.dp) sits outside the clip and background, so it spaces
            // the row from the content above. The later padding(16.dp) sits inside the rounded
            // background.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(0xFFF8F9FB.fromLongCached())
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When type is 1 the total-subsidy cell is left out. Every remaining cell has
                // weight 1f, so three cells each take a third of the width and two cells each take
                // half.
                if (data.type != 1) {
                    Text(
                        text = data.showTotalSubsidyMoney,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        lineHeight = 36.sp,
                    )
                }
                Text(
                    text = data.showMaxSubsidyMoney,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp,
                )
                Text(
                    text = data.showSubsidyCompanyCount,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp,
                )
            }
        }
        //行业名展示
        if (!data.industryName.isNullOrEmpty()) {
            // The guard tests industryName but shows showIndustryName, so an empty industryName
            // hides the line even when showIndustryName has text.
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
 * A null jumpUrl is passed to openUrl as an empty string. The click-report call always runs before
 * the URL is opened.
 */
private fun PolicyIndustryPlan.openJumpUrl(context: Context) {
    exertReportSearchResultClickMsg()
    openUrl(context, this.jumpUrl ?: "")
}
