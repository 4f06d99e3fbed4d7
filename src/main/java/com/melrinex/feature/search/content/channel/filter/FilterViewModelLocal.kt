/*
 * Gives composables the FilterVM from an enclosing provider; reading it without one runs a factory
 * that throws IllegalStateException.
 */
package com.melrinex.feature.search.content.channel.filter

import androidx.compose.runtime.compositionLocalOf

/**
 * 必须由外部提供,没有默认值
 */
val LocalFilterViewModel = compositionLocalOf { defaultFilterViewModel() }


private fun defaultFilterViewModel(): FilterVM{
    throw IllegalStateException("没有指定")
}
