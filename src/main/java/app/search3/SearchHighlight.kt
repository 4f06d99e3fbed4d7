/*
 * Provides Rx list operators that use doOnNext to highlight each item of every emitted list in
 * place, passing the list itself on unchanged. It also provides map operators that turn history or
 * hot-search beans into at most ten key items. Items opt in by implementing Highlightable, whose
 * highlight receives a function from the current text to its replacement. HighlightKeyListener
 * items also get the keyword. The split variant relies on buildHighlightSpan to color every
 * occurrence of each term.
 */
package app.search3

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import app.api.Highlightable
import app.util4.TextHelper
import com.rallato.clientapp.common.common.bean.HotSearchBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable

/**
 * Splits the keyword with TextHelper and keeps the original text when highlightKeywords returns
 * null. A null keyword leaves the text as it is, but it is still passed to setKeyword.
 */
fun <T> Observable<out List<T>>.highlightResults(keyword: String?, color: Int): Observable<out List<T>> {
    val invoke: List<T>?.() -> Unit = {
        if (this != null) {
            for (item in this) {
                if (item is Highlightable) {
                    item.highlight { source ->
                        if (keyword != null) {
                            val keywords = TextHelper.splitKeywords(keyword)
                            val text = source.toString()
                            (TextHelper.highlightKeywords(text, keywords, color) ?: source)
                        } else {
                            source
                        }
                    }
                }
                if (item is HighlightKeyListener) {
                    item.setKeyword(keyword)
                }
            }
        }
    }
    return doOnNext { invoke(it) }
}

fun <T> Observable<out List<T>>.highlightSplitResults(keyword: String?, color: Int): Observable<out List<T>> {
    val invoke: List<T>?.() -> Unit = {
        if (this != null) {
            for (item in this) {
                if (item is Highlightable) {
                    item.highlight { source ->
                        if (keyword != null) {
                            // Splits on single spaces, trims each piece and drops empty ones, so
                            // "a  b " gives ["a","b"]. Keeping every term non-empty is what lets
                            // the search loop in buildHighlightSpan move forward.
                            val keywords: Array<String> = keyword.split(" ").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
                            val text = source.toString()
                            // Any exception from building the spans falls back to the unmodified
                            // text.
                            try {
                                buildHighlightSpan(text, keywords, color)
                            } catch (e: Exception) {
                                source
                            }
                        } else {
                            source
                        }
                    }
                }
                if (item is HighlightKeyListener) {
                    item.setKeyword(keyword)
                }
            }
        }
    }
    return doOnNext { invoke(it) }
}


/**
 * Highlights the whole keyword without splitting it and never calls setKeyword. With a null
 * keyword, the source observable is returned with no operator added. Inside highlight, "it" is the
 * text, not the list.
 */
fun <T> Observable<out List<T>>.highlightKeyword(keyword: String?, color: Int): Observable<out List<T>> {
    return if (keyword != null) {
        doOnNext {
            it?.forEach { o ->
                if (o is Highlightable) {
                    o.highlight { TextHelper.highlightText(it.toString(), keyword, color) }
                }
            }
        }
    } else this
}

/**
 * Drops empty keys before taking ten, so up to ten non-empty keys survive in their original order.
 * Duplicate keys are kept.
 */
fun Observable<out List<SearchItem>>.mapSearchItemsToKeys(): Observable<List<SearchKeyItemBean>> {
    return map<List<SearchKeyItemBean>> {
        it.filter { item -> item.searchKey.isNotEmpty() }.map { SearchKeyItemBean(it.searchKey) }
                .take(10).toMutableList()
    }
}

/**
 * Applies the same filter-then-take rule to the wrapper's data list.
 */
fun Observable<HotSearchBean.HotSearchWrapperBean>.mapHotSearches(): Observable<List<SearchKeyItemBean>> {
    return map<List<SearchKeyItemBean>> {
        it.data.filter { item -> item.searchName.isNotEmpty() }
                .map { SearchKeyItemBean(it.searchName) }.take(10).toMutableList()
    }
}

/**
 * 构建高亮颜色Span文字
 */
fun buildHighlightSpan(text: String, specifiedTexts: Array<String>, color: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder(text)
    // A term listed twice is searched twice, and its positions are appended to the same list
    // again.
    val indexs = ArrayMap<String, ArrayList<Int>>()
    for (highlight in specifiedTexts) {
        val length = highlight.length
        var subText = text
        var offset = 0
        var startIndex: Int
        // 在剩余文本中依次查找，记录每次出现在原文本中的位置
        do {
            // Each search covers only the text after the previous hit, so matches never overlap.
            // For example, "aaa" with "aa" yields only 0, and "abab" with "ab" yields 0 and 2.
            startIndex = subText.indexOf(highlight)
            if (startIndex != -1) {
                startIndex += offset
                var list = indexs[highlight]
                if (list == null) {
                    list = ArrayList()
                    indexs[highlight] = list
                }
                list.add(startIndex)
                offset = startIndex + length
                subText = text.substring(offset)
            }
        } while (startIndex != -1)
    }
    for (key in indexs.keys) {
        val set = indexs[key]!!
        for (index in set) {
            val keyEnd = index + key.length
            builder.setSpan(ForegroundColorSpan(color), index, keyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}
