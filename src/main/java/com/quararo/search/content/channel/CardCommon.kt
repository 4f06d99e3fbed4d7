package com.quararo.search.content.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melrinex.lib.view.localAppTheme

/**
 *
 * 卡片padding+背景
 *
 */
@Composable
fun CardCommonModifier(
    start: Dp = 16.dp,
    top: Dp = 0.dp,
    end: Dp = 16.dp,
    bottom: Dp = 0.dp
) = Modifier
    .padding(start = start, top = top, end = end, bottom = bottom)
    .fillMaxWidth()
    .wrapContentHeight()
    .cardShape()

/**
 *
 * 卡片背景
 *
 */
@Composable
fun Modifier.cardShape() = this.clip(RoundedCornerShape(20.dp))
    .background(localAppTheme.current.contentColor)
