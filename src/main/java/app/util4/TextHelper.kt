/*
 * Companion-level text helpers for display. They check addresses for municipality names, trim text
 * for an avatar-style last-two-characters result, split a key into distinct characters, and colour
 * parts of a string with ForegroundColorSpan. The colouring covers literal substrings, every match
 * of one or more regexes, the first literal match, or the whole text. Each highlight method builds
 * a new SpannableStringBuilder over the source, except highlightPattern, which returns the plain
 * source when its key is null. The members after the alias comment are thin wrappers, mostly
 * forwarding to the helpers above.
 */
package app.util4

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

class TextHelper {
    companion object {
        /** Whether [url] is an http(s) address a file can be downloaded from. */
        fun isValidUrl(url: String?): Boolean = android.webkit.URLUtil.isNetworkUrl(url)

        /**
         * 判断地址是否在直辖市
         */
        fun isMunicipality(address: String) = when {
            // These are plain substring tests, so an address that mentions one of the names
            // anywhere counts, in the order listed.
            address.contains("北京") -> true
            address.contains("重庆") -> true
            address.contains("上海") -> true
            address.contains("天津") -> true
            else                           -> false
        }

        fun getLastTwoChars(text: String?): String {
            val txt = trimSpaces(text)
            // Returns "-" when StringHelper.isBlank holds; otherwise the last two chars of the
            // trimmed text, e.g. "  abcd " gives "cd", and "ab" stays "ab".
            return if (StringHelper.isBlank(txt)) "-" else if (txt.length > 2) txt.substring(
                    txt.length - 2, txt.length
            )
            else txt
        }

        private fun trimSpaces(text: String?): String {
            return if (StringHelper.isBlank(text)) ""
            else {
                // 修剪首尾编码不大于空格的字符，与 trim { it <= ' ' } 相同
                val len = text!!.length
                var st = 0
                var hasSt = false
                var end: Int = len - 1
                var hasEnd = false
                // st and end close in from both sides. First st advances past leading chars whose
                // code is at most a space, then hasSt flips and end retreats past trailing ones;
                // e.g. "\t ab \n" ends with st=2 and end=3.
                while ((st <= end)) {
                    //如果修剪首空格，则以下执行
                    val isSt: Boolean = (text[if (!hasSt) st else end].code <= ' '.code.toByte())
                    if (!hasSt) {
                        // Once a kept char is seen at st, later iterations only move end.
                        if (!isSt) hasSt = true
                        else st++
                        continue
                    }
                    //如果修剪尾空格，则以下执行
                    if (!isSt) break else end--
                }
                // end + 1 because subSequence's end is exclusive; when every char is trimmed, st
                // passes end and the result is "".
                var result: String = text.subSequence(st, end + 1).toString()

                while (result.startsWith(" ")) {
                    val sub = result.substring(1, text.length)
                    end = sub.length - 1

                    st = 0
                    hasSt = false
                    while ((st <= end)) {
                        val isSt = (sub[if (!hasSt) st else end].code <= ' '.code.toByte())
                        if (!hasSt) {
                            if (!isSt) hasSt = true
                            else st++
                            continue
                        }
                        if (!isSt) break else end--
                    }
                    end += 1
                    result = sub.subSequence(st, end).toString()
                }

                while (result.endsWith(" ")) {
                    val sub = text.substring(0, text.length - 1)
                    end = sub.length - 1

                    st = 0
                    hasSt = false
                    while ((st <= end)) {
                        val isSt = (sub[if (!hasSt) st else end].code <= ' '.code.toByte())
                        if (!hasSt) {
                            if (!isSt) hasSt = true
                            else st++
                            continue
                        }
                        if (!isSt) break else end--
                    }
                    end += 1
                    result = sub.subSequence(st, end).toString()
                }
                result
            }
        }

        /**
         * Returns each distinct UTF-16 unit of searchKey as a one-character string, in first-seen
         * order; e.g. "abca" gives ["a", "b", "c"], and "" gives an empty array.
         */
        fun splitToChars(searchKey: String): Array<String> {
            val situations = mutableListOf<String>()
            for (i in searchKey.indices) {
                // Both branches take exactly one character at i, so a surrogate pair becomes two
                // entries.
                var situation =
                        if (i == searchKey.length - 1) searchKey.substring(i) else searchKey.substring(
                                i, i + 1)
                // A linear contains check per character keeps the first-seen order while dropping
                // repeats.
                if (!situations.contains(situation)) {
                    situations.add(situation)
                }
            }
            situations.toString()

            return situations.toTypedArray()
        }

        /**
         * 判断字符串是否是网络链接
         * ```kotlin
         * val a = "https://"
         * a.isHttpUrl()
         * ```
         */
        fun String?.isHttpUrl(): Boolean {
            // Behaves like the top-level isHttpUrl, but as a member extension it is callable only
            // with this companion in scope.
            if (this.isNullOrEmpty()) return false
            return startsWith("http://", true) || startsWith("https://", true)
        }

        /**
         * 高亮变色指定文本 参数大小写敏感
         */
        fun highlightTexts(text: String, specifiedTexts: Array<String>, color: Int): SpannableStringBuilder {
            // For each entry, matches are found left to right without overlapping one another, and
            // different entries may overlap, each adding its own span; matching is literal and
            // case-sensitive.
            val ssb = SpannableStringBuilder(text)

            // 记录指定文本的开头坐标
            val indexes = ArrayList<Int>()
            // 记录指定文本的长度
            val lengths = ArrayList<Int>()

            for (st in specifiedTexts) {
                val length = st.length
                // An empty entry would match at the same offset forever, so it is skipped.
                if (length == 0) continue

                // offset is where sub begins inside text, turning sub's relative index into an
                // absolute one.
                var offset = 0
                var index = 0
                var sub = text
                do {
                    index = sub.indexOf(st)

                    if (index != -1) {
                        //这里要注意，由于进行substring截取，返回的坐标是相对坐标，所以要相加再赋值给index
                        index += offset
                        //记录本次指定文本开始坐标，再从其结尾截取sub，作为下次循环查找开始的点。
                        indexes.add(index)
                        lengths.add(length)
                        offset = index + length

                        // Slicing the full text at the absolute offset equals slicing sub; e.g.
                        // "aaa" with "aa" matches at 0, then searches "a" and stops, giving one
                        // span 0..2.
                        sub = text.substring(offset)
                    }
                } while (index != -1)

            }

            // indexes and lengths are filled in pairs, so the same i addresses one match.
            for (i in indexes.indices) {
                val index = indexes[i]
                val e = lengths[i]
                // With INCLUSIVE_EXCLUSIVE, text later inserted at a span's start takes the
                // colour, while text inserted at its end does not.
                ssb.setSpan(
                        ForegroundColorSpan(color),
                        index,
                        index + e,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            return ssb
        }

        fun colorAll(source: String, color: Int): CharSequence {
            val ssb = SpannableStringBuilder(source)
            // One span covers the whole source; EXCLUSIVE_EXCLUSIVE keeps text later added at
            // either edge uncoloured.
            ssb.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    source.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return ssb
        }

        /**
         * Entries are regexes, so literal keywords containing '.' or '(' must be escaped, and a
         * malformed one throws PatternSyntaxException; a null list returns an uncoloured copy.
         */
        fun highlightRegexes(source: String, keyStrs: ArrayList<String>?, color: Int): SpannableStringBuilder {
            val ssb = SpannableStringBuilder(source)
            if (keyStrs != null) for (keyStr in keyStrs) {
                val matcher = Pattern.compile(keyStr).matcher(source)

                while (matcher.find()) {
                    ssb.setSpan(
                            ForegroundColorSpan(color),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return ssb
        }

        /**
         * A null key returns the source itself rather than a builder; otherwise every regex match
         * of keyStr is coloured.
         */
        fun highlightPattern(source: String, keyStr: String?, color: Int): CharSequence {
            val ssb = SpannableStringBuilder(source)
            if (null != keyStr) {
                 val matcher = Pattern.compile(keyStr).matcher(source)

                while (matcher.find()) {
                    ssb.setSpan(
                            ForegroundColorSpan(color),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            else                 return source
            return ssb
        }

        /** Colours the first occurrence of [keyword] in [source]; an empty keyword colours nothing. */
        fun highlightText(source: String, keyword: String?, color: Int): CharSequence {
            val ssb = SpannableStringBuilder(source)
            if (keyword.isNullOrEmpty()) return ssb
            // indexOf is case-sensitive and finds only the first hit; e.g. "abcabc" with "bc"
            // colours only 1..3.
            val index = source.indexOf(keyword)
            if (index >= 0) {
                ssb.setSpan(ForegroundColorSpan(color), index, index + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return ssb
        }

        /** Colours [keyword] inside [source] with the colour resource [colorRes]. */
        fun colorKeyword(context: Context, source: String, keyword: String?, colorRes: Int): CharSequence =
            highlightText(source, keyword, ContextCompat.getColor(context, colorRes))

        // The helpers above under the names other callers use.

        @JvmStatic
        fun isBlank(text: String?): Boolean = text.isNullOrBlank()

        /**
         * Both must be non-null and contain a non-whitespace char; e.g. ("a", " ") gives false.
         */
        @JvmStatic
        fun areNotBlank(first: String?, second: String?): Boolean = !first.isNullOrBlank() && !second.isNullOrBlank()

        /**
         * Splits into distinct single characters through splitToChars, not into words.
         */
        @JvmStatic
        fun splitKeywords(searchKey: String): Array<String> = splitToChars(searchKey)

        /**
         * Literal, case-sensitive matching through highlightTexts.
         */
        @JvmStatic
        fun highlightKeywords(text: String, keywords: Array<String>, color: Int): SpannableStringBuilder =
            highlightTexts(text, keywords, color)

        @JvmStatic
        fun highlight(text: String, keyword: String?, color: Int): CharSequence = highlightPattern(text, keyword, color)

        /** [highlightRegexes] under the name the search suggestion beans call. */
        fun highlight(text: String, keywords: ArrayList<String>?, color: Int): CharSequence = highlightRegexes(text, keywords, color)

        /**
         * Blank input yields "-" here, unlike the top-level lastTwoChars, which gives "--" only
         * for null.
         */
        @JvmStatic
        fun avatarText(text: String?): String = getLastTwoChars(text)
    }
}
