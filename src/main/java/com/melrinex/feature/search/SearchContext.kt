package com.melrinex.feature.search

import androidx.compose.foundation.background
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** What the search screen hands down to its result pages: the page background behind the lists. */
class SearchContext(val pageBackground: Color? = null)

val LocalSearchContext = staticCompositionLocalOf { SearchContext() }

/** Draws the search page's background when the screen set one; otherwise the modifier is unchanged. */
fun Modifier.withSearchPageBackground(context: SearchContext): Modifier =
    context.pageBackground?.let { background(it) } ?: this

/** [format] filled with [args], as String.format does. */
fun formatString(format: String, vararg args: Any?): String = String.format(format, *args)
