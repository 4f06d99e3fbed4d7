/*
 * Shares one MoreFilterVM with composables through a composition local.
 */
package com.quararo.search.content.channel.content.enterprise.morefilter.mvvm

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Reading it with no provider above throws IllegalStateException.
 */
val LocalMoreFilter: ProvidableCompositionLocal<MoreFilterVM> =
    compositionLocalOf { missingMoreFilter() }

private fun missingMoreFilter(): MoreFilterVM {
    throw IllegalStateException("没有指定")
}
