/*
 * When a keyword is given, each emitted list's Highlightable items rewrite their text through
 * TextHelper, which splits the keyword and colours each part.
 */
package com.rallato.clientapp.common.common

import app.api.Highlightable
import app.util4.TextHelper
import io.reactivex.Observable

fun <T> Observable<out List<T>?>.highlightMatches(
        keyword: String?,
        color: Int
): Observable<out List<T>?> {
    // A null keyword returns this unchanged; null lists and items that are not Highlightable pass
    // through as is.
    return if (keyword == null) this
    else doOnNext {
        it?.forEach { item ->
            (item as? Highlightable)?.highlight { charSequence -> highlightSequence(keyword, color, charSequence) }
        }
    }
}

private fun highlightSequence(keyword: String, color: Int, charSequence: CharSequence): CharSequence {
    val keyWordArr = TextHelper.splitKeywords(keyword)
    return TextHelper.highlightKeywords(charSequence.toString(), keyWordArr, color)
}
