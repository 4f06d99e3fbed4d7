/*
 * Holds one app search result and turns its name into styled text where each match of the search
 * term is colored. The adapter shows nameSpannable as the name, so setNameSpannable must be called
 * before the bean is bound, or the name text is null.
 */
package com.rallato.clientapp.search.app.bean

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class SearchAppBean(
    val applicationLogo: String,
    val applicationName: String,
    val applicationTypeName: String?,
    val applicationUrl: String,
    val isLogin: Int?
) : IApiBean {

    class Wrapper(data: List<SearchAppBean>) : BeanList<SearchAppBean>() {
        override var data: List<SearchAppBean> = data
    }

    /**
     * Only an isLogin of exactly 0 needs login; null or any other value counts as no login needed.
     */
    fun need2Login(): Boolean {
        val isLogin = this.isLogin
        return isLogin != null && isLogin == 0
    }

    var nameSpannable: CharSequence? = null

    // Builds nameSpannable from applicationName with every occurrence of searchKey highlighted
    fun setNameSpannable(searchKey: CharSequence, @ColorInt highlightColor: Int) {
        // Escaping makes the key match literally, so a key "a.b" finds only "a.b" and not "axb".
        val searchPattern = Regex(Regex.escape(searchKey.toString()))

        val builder = SpannableStringBuilder()

        // step is the index in applicationName just past the previous match, where the next plain
        // segment starts.
        var step = 0
        searchPattern.findAll(applicationName).forEach {
            val partString = applicationName.substring(step, it.range.first)
            // Non-match text is kept as is, so "a b" searched for "b" yields
            // "a b".
            if (partString.isNotEmpty()) {
                builder.append(partString)
            }
            val colorSpan = ForegroundColorSpan(highlightColor)
            val targetBegin = builder.length
            builder.append(it.value)
            // The span covers only the matched characters just appended, from targetBegin up to
            // the current end.
            builder.setSpan(colorSpan, targetBegin, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // range.last is inclusive, so adding 1 moves past the match; "Mail" at 0..3 gives step
            // 4.
            step = it.range.last + 1
        }

        // For "Mail app" with key "Mail", step is 4 and lastIndex 7, so " app" is appended; a
        // match that ends the name leaves step past lastIndex and nothing is added.
        if (step <= applicationName.lastIndex) {
            val rest = applicationName.substring(step)
            builder.append(rest)
        }

        this.nameSpannable = SpannedString(builder)
    }
}
