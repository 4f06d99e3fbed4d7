/*
 * Renders one filter header as a centered, full-width row holding a single-line label and an
 * arrow, and sends the row's click through a login check. The caller passes selected, which picks
 * the colors of both the label and the arrow, and expanded, which sets the target angle of an
 * animated arrow rotation.
 */
package com.melrinex.feature.search.content.channel.filter

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.pubUpArrow
import com.melrinex.vendor.channel.login.getProvider

/**
 * The Context is read during composition and captured by the click lambda, so the login flow can
 * be started from it.
 */
@Composable
fun FilterView(modifier: Modifier, text: String, selected: Boolean, expanded: Boolean, onClick: () -> Unit) {
    val context = LocalContext.current
    Row(
        modifier = clickableNoRipple(modifier
            .wrapContentHeight()
            .fillMaxWidth(), {
            onFilterClick(onClick,context)
        }),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, false) lets the label shrink without forcing it to fill the row. A long label
        // then ellipsizes and leaves room for the 24dp arrow.
        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f, false),
            text = text,
            color = if (selected) 0xFF3981F4.fromLongCached() else 0xFF292A2D.fromLongCached(),
            fontSize = 26.sp, maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The target angle is 0 when expanded and 180 when collapsed. The tween runs linearly over
        // 200 ms, and toggling mid-animation starts from the current angle.
        val rotation by animateFloatAsState(
            targetValue = if (expanded) 0f else 180f,
            animationSpec = tween(200, easing = LinearEasing),
            label = "ArrowRotation"
        )
        Image(
            modifier = Modifier
                .size(24.dp)
                .graphicsLayer { rotationZ = rotation },
            imageVector = pubUpArrow,
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(if (selected) 0xFF3981F4.fromLongCached() else 0xFFC8CDD4.fromLongCached())
        )
    }
}

/**
 * A logged-in user gets onClick at once. Otherwise the provider's login action starts with a fixed
 * source tag, and onClick is handed over as its callback.
 */
private fun onFilterClick(onClick: () -> Unit, context: Context) {
    if (getProvider().isLoggedIn()) {
        onClick()
    } else {
        getProvider().doLoginAction(context, "APP综合搜索_结果页_企业tab") { onClick() }
    }
}
