/*
 * Renders a tappable policy card in Compose with an optional title, an optional row of three
 * subsidy figures, and a bottom info block. Tapping anywhere inside the padded column first calls
 * exertReportSearchResultClickMsg on the data, then opens its jumpUrl.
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

import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyPublic
import com.melrinex.lib.view.clickableNoRipple

import androidx.compose.ui.platform.LocalContext

import launcher.openUrl

import policy.ui.PolicyCardBottomInfo

@Composable
fun PolicyPublicView(data: PolicyPublic, modifier: Modifier) {
    // The context is read during composition and captured by the click lambda, because that lambda
    // runs later, outside composition.
    val context = LocalContext.current
    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple { openJumpUrl(data, context) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // An empty showProjectName drops the title entirely, so the card starts with the subsidy
        // row or the bottom info instead.
        if (data.showProjectName.isNotEmpty()) {
            Text(
                text = data.showProjectName,
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        // The three subsidy texts appear only when showColumnKeyValue is true. The top padding and
        // the grey rounded background come from the Row modifier, so they vanish along with it.
        if (data.showColumnKeyValue) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(0xFFF8F9FB.fromLongCached()).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Each of the three texts has weight 1f, so the row splits into equal thirds
                // whatever the text lengths. For example, 300dp of inner width gives each figure
                // 100dp, centred.
                Text(
                    text = data.showTotalSubsidyMoney,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp,
                )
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
        // The bottom info is drawn whatever the flags are, so even a card with no title and no
        // subsidy row still shows it.
        PolicyCardBottomInfo(data, Modifier.fillMaxWidth().padding(top = 22.dp))
    }
}

private fun openJumpUrl(data: PolicyPublic, context: Context) {
    // The click is reported before navigation. A null jumpUrl is passed to openUrl as an empty
    // string.
    data.exertReportSearchResultClickMsg()
    openUrl(context, data.jumpUrl.orEmpty())
}
