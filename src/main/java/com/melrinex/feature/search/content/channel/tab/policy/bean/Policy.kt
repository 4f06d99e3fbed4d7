/*
 * Serves as the abstract serializable base for policy search results: each subclass supplies its
 * own Compose viewBuilder, while the shared fields here come from deserialization and feed helpers
 * that build tag chips, styled key/value text and trimmed number strings. The tag list and grade
 * name are recomputed from those fields on every read rather than stored.
 */
package com.melrinex.feature.search.content.channel.tab.policy.bean

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.formatText
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import search.tag.Tag
import builder.BuildContext

@Serializable
abstract class Policy : SearchContentBean() {
    @Composable
    abstract override fun viewBuilder(modifier: Modifier, buildContext: BuildContext)

    /**
     * Excluded from serialization, so it stays empty after decoding until set elsewhere.
     */
    @Transient
    var tagTitle = ""

    val projectGrade: Int? = null

    val industryName: String? = null

    val projectEightTypeNameMapping: List<String>? = null

    val departmentName: String? = null

    val releaseTime: Long = 0

    /**
     * Only grades 1 to 4 map to a name; any other value or null gives null, so no grade tag is
     * added.
     */
    private val gradeName: String?
        get() {
            return when (projectGrade) {
                1 -> "国家级"
                2 -> "省级"
                3 -> "市级"
                4 -> "区级"
                else -> null
            }
        }
    /**
     * Builds a fresh list on each read: the grade tag comes first if present, then one tag per
     * mapping name in list order.
     */
    private val tagList: List<Tag>
        get() {
            val tagList = mutableListOf<Tag>()
            if (!gradeName.isNullOrEmpty()) {
                tagList.add(
                    Tag(
                        name = gradeName ?: "",
                        textColor = 0xFF3981F4.fromLongCached(),
                        bgColor = 0x1A3981F4L.fromLongCached()
                    )
                )
            }
            if (projectEightTypeNameMapping != null) {
                projectEightTypeNameMapping!!.forEach {
                    tagList.add(
                        Tag(
                            name = it,
                            textColor = 0xFF3981F4.fromLongCached(),
                            bgColor = 0x1A3981F4L.fromLongCached()
                        )
                    )
                }
            }
            return tagList.toList()
        }

    /**
     * Computed on each read from the grade and mapping fields.
     */
    @Transient
    val tags: List<Tag>
        get() = tagList

    /**
     * Puts key and value on two lines, with a smaller size for the key.
     */
    fun getColumnKeyValueStr(key: String, value: String): AnnotatedString {
        return buildAnnotatedString {
            apply {
                withStyle(SpanStyle(0xFFA8B0BC.fromLongCached(), 24.sp)) {
                    append(key)
                }
                append("\n")
                withStyle(
                    SpanStyle(
                        0xFF637698.fromLongCached(),
                        fontSize = 26.sp
                    )
                ) { append(value) }
            }
        }
    }

    /**
     * Keeps key and value on one line; only the key is styled.
     */
    fun getRowKeyValueStr(key: String, value: String): AnnotatedString {
        return buildAnnotatedString {
            withStyle(SpanStyle(0xFFA8B0BC.fromLongCached())) { append(key) }
            append(value)
        }
    }


    /**
     * Any Number counts as present, even zero; a String is empty only when blank; null and other
     * types are empty.
     */
    fun isMoneyEmpty(money: Any?): Boolean {
        return when (money) {
            is Number -> false

            is String -> money.isBlank()

            else -> true
        }
    }

    /**
     * For example, "25000" gives 2.5 with the 亿 pattern, "300" uses the whole-number 万 pattern,
     * and "12.34" uses one decimal; null or non-numeric input gives "".
     */
    fun numFormatAndShow(num: String?): String {
        return num?.toDoubleOrNull()?.let {
            when {
                it >= 10000.0 -> formatText("%.1f亿", it / 10_000)
                it % 1 == 0.0 -> formatText("%.0f万", it)
                else -> formatText("%.1f万", it)
            }
        } ?: ""
    }

    /**
     * 获取行业相关说明
     */
    fun getIndustryNameDes(): CharSequence? {
        // Returns null when the name is missing or empty, so callers can skip the line.
        return if (industryName.isNullOrEmpty()) null else buildAnnotatedString {
            append("适用行业：")
            withStyle(SpanStyle(color = 0xFF637698.fromLongCached())) {
                append(industryName!!)
            }
        }
    }

    /**
     * 获取钱数字
     */
    fun getPriceNoZero(price: Any?): String {
        // Null gives "", and a non-numeric string is returned as is.
        return if (price != null) {
            val priceStr = price.toString();
            val priceNum = priceStr.toDoubleOrNull();
            if (priceNum != null) {
                // Any zero value, such as "0.00", returns "0" before trimming, since trimming
                // "0.00" would leave nothing.
                if (priceNum == 0.0) "0" else
                    if (priceStr.contains(".")) {
                        // Only strings with a dot are trimmed, so "12.500" becomes "12.5" and
                        // "12.000" becomes "12", while "100" keeps its zeros.
                        priceStr.replace("0+$".toRegex(), "").replace("\\.$".toRegex(), "");//去掉末尾多余的0
                    } else priceStr
            } else priceStr;
        } else "";
    }
}
