/*
 * Returns a one-letter grouping key for a city name, taken from the first character of its pinyin.
 */
package app.city3

import pinyin.PinyinHelper

fun cityInitial(word: String): String {
    // 含"重庆"的统一按C归类
    return if (word.contains("重庆")) {
        "C"
    } else {
        val pinyin = PinyinHelper.toPinyin(word, ",")
        pinyin[0].toString()
    }
}
