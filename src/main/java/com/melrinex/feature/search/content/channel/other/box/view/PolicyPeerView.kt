/*
 * Renders a policy box's approved-peer section: a drawable title, then one block per peer group,
 * each with a header row and up to three tappable company rows. PolicyPeerView walks the group
 * list and calls BoxPeerItem for each one. BoxPeerItem builds the header and hands each company,
 * along with the Context it read once, to PolicyCompanyItem.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.boxPolicyPeer
import feature.search.drawables.iconArrowRight


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.other.box.bean.BoxCompany
import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy
import com.melrinex.feature.search.content.channel.other.box.bean.ProjectBoxPeerVO
import com.melrinex.feature.search.content.channel.tab.enterprise.Portrait
import com.melrinex.lib.view.clickableNoRipple
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource
import androidx.compose.ui.platform.LocalContext

@Composable
private fun BoxPeerItem(vo: ProjectBoxPeerVO, modifier: Modifier) {
    // The Context is read here, during composition, because the click lambdas run outside
    // composition and cannot read LocalContext themselves.
    val context = LocalContext.current
    Column(modifier, Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, top = 28.dp),
            Arrangement.Start,
            Alignment.Top,
        ) {
            // A null content becomes empty, so null content with num 3 gives " 3家" with a leading
            // space; content "Solar" with num 4 gives "Solar 4家".
            var content = vo.content ?: ""
            if (vo.num > 0) {
                content += " ${vo.num}家"
            }
            Text(
                content,
                modifier = Modifier.weight(1f),
                color = 0xFF637698.fromLongCached(),
                fontSize = 28.sp
            )
            // Only a value of exactly 1 shows the link text and arrow; any other value hides both.
            if (vo.hasMore == 1) {
                Text(
                    "查看全部",
                    color = 0xFF637698.fromLongCached(),
                    fontSize = 24.sp,
                    modifier = Modifier.clickableNoRipple {
                        // A null jumpUrl is passed to openUrl as an empty string.
                        openUrl(context, vo.jumpUrl ?: "")
                    }
                )
                Icon(
                    painter = painterResource(DrawableRes.iconArrowRight),
                    contentDescription = null,
                    tint = 0xFF637698.fromLongCached(),
                    modifier = Modifier.size(26.dp)
                )
            }
        }
        // At most three companies are listed
        val count = if ((vo.companyList?.size ?: 0) >= 3) 3 else vo.companyList?.size ?: 0
        // The spacer is added only when company rows follow, so an empty or null list leaves no
        // gap under the header.
        if (count > 0) {
            Spacer(Modifier.height(16.dp))
        }
        // Because count never exceeds the list size, subList cannot go out of range: a size of 5
        // gives rows 0 to 2, and a size of 2 gives both rows.
        vo.companyList?.subList(0, count)?.forEach {
            PolicyCompanyItem(it, context)
        }
    }
}

@Composable
private fun PolicyCompanyItem(company: BoxCompany, context: Context) {
    // The whole padded row is the tap target, not just the name or logo.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp, horizontal = 20.dp)
            .clickableNoRipple {
                openUrl(context, company.jumpUrl ?: "")
            },
        Arrangement.Start,
        Alignment.CenterVertically
    ) {
        // Null names and logo URLs are passed as empty strings.
        Portrait(company.companyName ?: "", company.logoUrl ?: "", 76)
        Column(
            Modifier
                .weight(1f)
                .padding(start = 12.dp), Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Text(
                company.companyName ?: "",
                color = Color.Black,
                fontSize = 28.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                company.showExtraInfo,
                color = 0xFF77829D.fromLongCached(),
                fontSize = 24.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun PolicyPeerView(data: BoxPolicy, modifier: Modifier) {
    // The caller's modifier applies only to the title; every peer block gets its own top padding
    // instead.
    DrawableTitleView(DrawableRes.boxPolicyPeer, "获批同行", modifier)
    // A null group list draws only the title.
    data.projectBoxPeerVOList?.forEach {
        BoxPeerItem(vo = it, modifier = Modifier.padding(top = 20.dp))
    }
}
