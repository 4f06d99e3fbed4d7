/*
 * Renders a policy subsidy block from a BoxPolicy: a header row with a titled icon, a summary pill
 * and an apply button, then either a card that lists subsidy amounts per administrative level or a
 * fixed 52dp spacer. PolicySubsidyView derives two values with remember keyed on data: an
 * annotated summary that is null when there is no usable maximum amount, and an ordered list of
 * description and amount pairs chosen by projectGrade. The summary being non-null and projectGrade
 * not being 4 together decide whether the card is shown. The button leads through openApplyPage to
 * a dialog, and the region link reopens jumpUrl with an extra query parameter.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.boxPolicySubsidy
import feature.search.drawables.iconArrowRight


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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy
import com.melrinex.feature.search.formatMoney
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple


import soltetro.parseUrl
import soltetro.toBuilder

import launcher.openUrl

import app.navigation.openStayDialog

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Lays out a 32dp icon and a single bold title line; a null modifier falls back to the empty
 * Modifier.
 */
@Composable
fun DrawableTitleView(icon: DrawableResource, title: String, modifier: Modifier? = null) {
    Row(
        modifier = modifier ?: Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Color.Unspecified leaves the drawable's own colors untinted.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = Color.Unspecified
        )

        // weight(1f) gives the title only the width left after the icon, so a long title is cut
        // off with an ellipsis instead of pushing the row wider.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

    }
}

/**
 * The modifier parameter applies only to the header row. The card or spacer after it is emitted as
 * a sibling into the caller's layout, so the caller's container decides how the two stack.
 */
@Composable
fun PolicySubsidyView(
    data: BoxPolicy,
    modifier: Modifier,
) {
    // The context is read here, during composition, because the click lambdas below are not
    // composable and cannot read LocalContext themselves.
    val context = LocalContext.current
    // This is recomputed only when data changes. It is null when projectSubsidy is missing or when
    // maxSubsidyMoney is missing or formatMoney returns null, and that null later hides the card.
    val subsidy = remember(data) {
        val projectSubsidy = data.projectSubsidy
        val formatMoney = projectSubsidy?.maxSubsidyMoney?.let {
            formatMoney(it)
        }
        if (projectSubsidy != null && formatMoney != null) {
            buildAnnotatedString {
                // Grade 4 uses a different label. The same grade-4 test further down also replaces
                // the card with a spacer.
                if (data.projectGrade != 4) {
                    append("补贴金额（汇总）")
                } else {
                    append("补贴金额（最高）")
                }
                withStyle(
                    SpanStyle(
                        color = 0xFFEF524D.fromLongCached(),
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    // The formatted amount gets the unit suffix in bold red. For example, if
                    // formatMoney yields "12.5", the line reads as the label followed by "12.5万".
                    append("${formatMoney}万")
                }
            }
        } else {
            null
        }
    }
    // Builds the rows for the card as (description, amount) pairs, in display order from the
    // broadest level to the narrowest. The list is rebuilt only when data changes.
    val subsidyList = remember(data) {
        val items = mutableListOf<Pair<String, String>>()
        val projectSubsidy = data.projectSubsidy
        val subsidyChildForBox = projectSubsidy?.subsidyChildForBox

        // If either object is missing, the list stays empty. If the summary is still non-null, the
        // card then shows only its address row.
        if (projectSubsidy != null && subsidyChildForBox != null) {
            // The lower the grade, the more administrative levels are listed
            when (data.projectGrade) {
                // Grade 3 lists city and county, grade 2 adds province in front, and grades 1 and
                // 0 also put country first. Any other grade, including 4, adds no rows.
                3 -> {
                    // A level whose description is null or empty is skipped entirely. A missing
                    // amount string keeps the row but shows it with an empty value.
                    subsidyChildForBox.cityDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.citySubsidyStr ?: ""))
                    }
                    subsidyChildForBox.countyDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.countySubsidyStr ?: ""))
                    }
                }
                2 -> {
                    subsidyChildForBox.provinceDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.provinceSubsidyStr ?: ""))
                    }
                    subsidyChildForBox.cityDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.citySubsidyStr ?: ""))
                    }
                    subsidyChildForBox.countyDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.countySubsidyStr ?: ""))
                    }
                }
                1, 0 -> {
                    subsidyChildForBox.countryDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.countrySubsidyStr ?: ""))
                    }
                    subsidyChildForBox.provinceDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.provinceSubsidyStr ?: ""))
                    }
                    subsidyChildForBox.cityDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.citySubsidyStr ?: ""))
                    }
                    subsidyChildForBox.countyDesc.takeIf { !it.isNullOrEmpty() }?.let {
                        items.add(it to (subsidyChildForBox.countySubsidyStr ?: ""))
                    }
                }
            }
        }

        // The result may be empty; the caller iterates it without further checks.
        items
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // weight(1f) gives the title and summary the width left over after the apply button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            DrawableTitleView(DrawableRes.boxPolicySubsidy, "政策奖励")

            // When the summary is null, a fixed fallback text is shown inside the same gradient
            // pill. The header therefore keeps its shape with or without an amount.
            Text(
                text = (subsidy ?: buildAnnotatedString {
                    append("政策支持")
                }),
                modifier = Modifier
                    .padding(top = 12.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                0xFFFDF8F5.fromLongCached(),
                                0xFFFBEFE7.fromLongCached()
                            )
                        ), shape = RoundedCornerShape(
                            12.dp
                        )
                    )
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                color = 0xFFFB7200.fromLongCached(),
                fontSize = 20.sp
            )

        }

        // The apply button is drawn on the theme's primary color and opens the apply dialog for
        // the same data.
        Text(
            text = "立即申报",
            modifier = Modifier
                .background(
                    color = localAppTheme.current.primaryColor,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 50.dp, vertical = 10.dp)
                .clickableNoRipple {
                    openApplyPage(context, data)
                },
            color = Color.White,
            fontSize = 28.sp
        )

    }
    // The card appears only when the summary exists and the grade is not 4. Both other cases fall
    // through to the same 52dp spacer, so the space below the header is consistent.
    subsidy?.let {
        if (data.projectGrade != 4) {
            Card(
                modifier = Modifier
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    .fillMaxWidth(),
                elevation = 0.dp,
                shape = RoundedCornerShape(12.dp),
                backgroundColor = 0xFFF8F9FB.fromLongCached()
            ) {

                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A missing address shows as empty text. weight(1f) keeps the link and
                        // arrow pinned to the right end of the row.
                        Text(
                            text = data.projectSubsidy?.subsidyChildForBox?.address ?: "",
                            modifier = Modifier.weight(1f),
                            color = 0xFF5F667D.fromLongCached(),
                            fontSize = 26.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        Text(
                            text = "更多地区",
                            modifier = Modifier
                                .clickableNoRipple {
                                    // When jumpUrl is null, tapping does nothing. Otherwise the
                                    // URL is parsed, openArea=1 is added as a query parameter, and
                                    // the rebuilt string is opened.
                                    data.jumpUrl?.let { url ->
                                        openUrl(
                                            context,
                                            url.parseUrl().toBuilder()
                                                .addQueryParameter("openArea", "1")
                                                .build2().toString()
                                        )
                                    }
                                },
                            color = 0xFF637698.fromLongCached(),
                            fontSize = 24.sp
                        )

                        Icon(
                            painter = painterResource(DrawableRes.iconArrowRight),
                            contentDescription = null,
                            modifier = Modifier.size(26.dp),
                            tint = 0xFF637698.fromLongCached()
                        )

                    }

                    // Each pair becomes one row with a colon appended to the description and the
                    // amount in red. The first row gets 36dp of top padding to separate it from
                    // the address row, and later rows get 28dp.
                    subsidyList.forEachIndexed { index, (key, value) ->
                        BoxInfoItemView(
                            "$key：",
                            0xFF292A2D.fromLongCached(),
                            value,
                            0xFFEF524D.fromLongCached(),
                            28,
                            modifier = if (index == 0) {
                                Modifier.padding(top = 36.dp)
                            } else {
                                Modifier.padding(top = 28.dp)
                            }
                        )
                    }
                }
            }
        } else {
            // This is the grade-4 case: the summary exists but no card is drawn.
            Spacer(Modifier.height(52.dp))
        }
    } ?: run {
        Spacer(Modifier.height(52.dp))
    }
}

/**
 * Opens the stay dialog for this policy with a fixed description, passing projectName and jumpUrl
 * with nulls replaced by empty strings.
 */
private fun openApplyPage(context: Context, policy: BoxPolicy) {
    openStayDialog(
        context = context,
        title = policy.projectName ?: "",
        dec = "我要申报",
        jumpUrl = policy.jumpUrl ?: ""
    )
}
