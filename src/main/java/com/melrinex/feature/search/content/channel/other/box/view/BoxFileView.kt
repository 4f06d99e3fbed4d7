/*
 * Renders one search result for a box file: a background image with a gradient band behind it,
 * then the title, an optional label, and a rounded card with info rows and clickable tags. Tapping
 * anywhere on the item first reports the click through the data object and then opens its jumpUrl.
 * Tapping a tag opens the jumpUrl of the project body at that tag's position. The tag list is
 * built once per data instance, in the same order as projectBodyList, so a tag's position and its
 * body index always match.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import com.melrinex.lib.view.fromLongCached

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconBoxGlobalFile


import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.content.channel.other.box.Tag
import com.melrinex.feature.search.content.channel.other.box.bean.BoxFile
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.dpToPx
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource
import search.tag.Tag as Tag2
import search.tag.TagView

@Composable
fun BoxFileView(data: BoxFile, modifier: Modifier) {
    val context = LocalContext.current

    //region ---初始化变量
    //标签数据
    val tagMap: List<Tag2>? = remember(data) {
        // The list is keyed on data, so it is rebuilt only when a different BoxFile arrives. A
        // null projectBodyList gives null, which later hides the TagView. Bodies with a null name
        // become empty-named tags instead of being dropped, which keeps each tag's position equal
        // to its index in projectBodyList.
        data.projectBodyList?.map {
            Tag2(
                name = it.name ?: "",
                bgColor = 0xFF292a2d.fromLongCached(),
                textColor = 0xFFf5f6f9.fromLongCached(),
                textSize = 26.sp
            )
        }
    }

    //endregion

    //region ---定义方法

    //打开标签对应的url
    fun openTagUrl(ct: Context, file: BoxFile, index: Int) {
        // The index is the position reported by TagView. Because tags map one-to-one to bodies,
        // position 2 picks the third body. A null list or a null jumpUrl falls back to an empty
        // string for openUrl.
        val jumpUrl = file.projectBodyList?.get(index)?.jumpUrl
        openUrl(ct, jumpUrl ?: "")
    }

    //上报点击并打开跳转链接
    fun onItemClick() {
        // The click is reported before openUrl runs, and openUrl receives the whole result's own
        // jumpUrl rather than any tag's link.
        data.exertReportSearchResultClickMsg()
        openUrl(context, data.jumpUrl)
    }

    //endregion

    Box(modifier = modifier.fillMaxWidth().clickableNoRipple { onItemClick() }, contentAlignment = Alignment.TopStart) {

        //region ---背景图
        Image(
            painter = painterResource(DrawableRes.iconBoxGlobalFile),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(410.dp),
            contentScale = ContentScale.Fit
        )
        //endregion

        //region ---背景渐变
        Spacer(
            Modifier
                .padding(top = 240.dp)
                .fillMaxWidth()
                .height(172.dp)
                .background(
                    brush = Brush.verticalGradient(listOf(Color(0xeff2f6), Color(0xFFeff2f6)), 0f, dpToPx(172.dp, LocalDensity.current))
                )
        )
        //endregion

        Column(modifier = Modifier.fillMaxWidth()) {

            // The fixed 480.dp width makes long titles wrap within that width. A null title
            // renders as empty text.
            Text(
                text = data.title ?: "", modifier = Modifier.padding(start = 36.dp, top = 40.dp).width(480.dp),
                color = 0xFF292a2d.fromLongCached(), fontSize = 36.sp
            )

            //region ---标签
            if (!data.showLabel.isNullOrEmpty()) {
                // The !! only runs after the isNullOrEmpty check has passed. Unlike the title,
                // this text has no start padding.
                Text(
                    text = data.showLabel!!, color = 0xFF637698.fromLongCached(),
                    fontSize = 24.sp, modifier = Modifier.padding(top = 20.dp)
                )
            }
            //endregion

            //region ---详情数据
            Card(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 28.dp, end = 16.dp),
                shape = RoundedCornerShape(20.dp),
                backgroundColor = localAppTheme.current.contentColor,
                elevation = 1.dp
            ) {

                Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {

                    // Each entry is a pair: first is the row title and second is its content.
                    data.showBoxInfoList.forEachIndexed { index, info ->

                        //第一行只留上边距，其余行只留下边距
                        val hasBigTitle = index == 0
                        // For example, with three rows, row 0 gets 36.dp top padding and 0.dp
                        // bottom padding. Rows 1 and 2 each get 0.dp top padding and 16.dp bottom
                        // padding.
                        val paddingTop = if (hasBigTitle) 36.dp else 0.dp
                        val paddingBottom = if (hasBigTitle) 0.dp else 16.dp
                        BoxInfoItemView(
                            title = info.first, titleColor = 0xFF292a2d.fromLongCached(),
                            content = info.second, contentColor = 0xFF292a2d.fromLongCached(), fontSize = 28,
                            modifier = Modifier.padding(top = paddingTop, bottom = paddingBottom)
                        )
                    }

                    // When the remembered tag list is null or empty, the tag row is skipped
                    // entirely.
                    if (!tagMap.isNullOrEmpty()) {

                        // TagView passes the tapped tag's position to openTagUrl, which uses it as
                        // the index into projectBodyList.
                        TagView(
                            tags = tagMap!!,
                            modifier = Modifier.padding(top = 32.dp),
                            onTagClick = { pos -> openTagUrl(context, data, pos) }
                        )
                    }

                }

            }
            //endregion
        }

    }

}
