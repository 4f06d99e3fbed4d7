/*
 * Holds one shared composable lambda that draws a thin, full-width, blue rounded bar, and hands
 * that same stored instance to every caller.
 */
package com.melrinex.feature.search.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object SearchContentSingletons {

    /**
     * Padding comes before the width, background and height, so only the inner 8dp strip is
     * painted. The 22dp horizontal and 6dp vertical margins around it stay unpainted.
     */
    private val searchContentLambda: @Composable () -> Unit = {
        Box(modifier = Modifier
            .padding(22.dp, 6.dp)
            .fillMaxWidth()
            .background(Color(0xFF3981F4), RoundedCornerShape(4.dp))
            .height(8.dp))
    }

    /**
     * Returns the stored lambda rather than building a new one.
     */
    fun getSearchContentLambda(): @Composable () -> Unit {
        return searchContentLambda
    }
}
