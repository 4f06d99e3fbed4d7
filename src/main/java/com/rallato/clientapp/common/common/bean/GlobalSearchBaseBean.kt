/*
 * Holds the shared fields of a global search result and turns its dataType code into a Chinese
 * section label. It also builds highlighted text by coloring matches with markColor. Subclasses
 * override markContent and can call the three protected helpers, which match in different ways.
 * heightTitle colors each character of the key on its own. markColorWords treats each word as a
 * regular expression. markColorWork hands the work to KeywordHighlighter. perfectMatch feeds
 * isNotMatch.
 */
package com.rallato.clientapp.common.common.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.util.regex.Pattern

/**
 * Describe     全局搜索的基础数据
 */
abstract class GlobalSearchBaseBean : IApiBean {

    companion object {

        const val TYPE_ENTERPRISE = "ENTERPRISE"

        const val TYPE_PT = "PT"

        const val TYPE_TM = "TM"

        const val TYPE_CR = "CR"

        const val TYPE_BOSS = "BOSS"

        const val TYPE_GOODS = "GOODS"

        //标准
        const val TYPE_STANDER = "STANDARD"

        //科技成果
        const val TYPE_TECH_ACHIEVEMENTS = "TECH_ACHIEVEMENTS"

        //报告
        const val TYPE_REPORTS = "REPORTS_NEW"

        //文献
        const val TYPE_BRINONO = "BRINONO"

        //专家
        const val TYPE_EXPERT = "EXPERT"

        //政策
        const val TYPE_POLICY = "subsidy_document"

        const val TYPE_POLICY_PROJECT = "projectinfo" //项目申报
        const val TYPE_POLICY_INDUSTRYPOLICY = "industrypolicy" //产业政策
        const val TYPE_POLICY_REPORT = "policyreport" //政策报告
        const val TYPE_POLICY_REGULATION = "policyregulation" //政策法规
        const val TYPE_POLICY_DOCUMENT = "policydocument" //政策文件
        const val TYPE_POLICY_PUBLIC = "publicitylibrary" //公示库
        const val TYPE_POLICY_FINANCEANDTAX = "financeandtax" //财税
        const val TYPE_POLICY_PROJECTPUBLICITY = "projectpublicity" //申报公示
        const val TYPE_POLICY_POLICYNEWS = "policynews" //政策新闻
        const val TYPE_POLICY_INDUSTRYPLAN = "industryPlan" //行业规划
        const val TYPE_POLICY_POLICYNOTIFICATION = "policynotification" //政策通知

        const val TYPE_PRIVILEGE = "privilege"

        //广告
        const val TYPE_ADV = "ADV"

        //资讯
        const val TYPE_CONTENT = "CONTENT"
        // 招投标
        const val TYPE_BID = "BRANDING"

        /**
         * Parsed once when the companion is initialized and shared by every highlight helper, so
         * all highlighted spans use the same blue.
         */
        val markColor = Color.parseColor("#3981F4")
    }

    open var searchKey: String? = null

    //全局搜索时用到，是那个版块的……
    var dataType: String? = null

    //是否全局搜索的第一个tab
    var isFirstTab = false

    //首页标识
    var comeFrom = 0

    var total: String? = null

    //需要高亮的颜色关键字
    open fun markContent(keys: List<String>?) {

    }

    //为0时表示不匹配
    var perfectMatch: Int = 0

    /**
     * Only five of the policy subtypes (projectinfo, policyreport, policyregulation,
     * policydocument, publicitylibrary) map to "政策". TYPE_POLICY, the other policy subtypes,
     * privilege, ADV, unknown codes and a null dataType all return null.
     */
    fun getDesName(): String? {
        return when (dataType) {
            TYPE_ENTERPRISE -> "企业"
            TYPE_PT -> "专利"
            TYPE_TM -> "商标"
            TYPE_CR -> "版权"
            TYPE_BOSS -> "老板"
            TYPE_BRINONO -> "文献"
            TYPE_STANDER -> "标准"
            TYPE_REPORTS -> "报告"
            TYPE_EXPERT -> "专家"
            TYPE_TECH_ACHIEVEMENTS -> "成果"
            TYPE_POLICY_PROJECT, TYPE_POLICY_REPORT, TYPE_POLICY_REGULATION,
            TYPE_POLICY_DOCUMENT, TYPE_POLICY_PUBLIC -> "政策"
            TYPE_BID -> "招投标"
            TYPE_CONTENT -> "资讯"
            TYPE_GOODS -> "企业服务"
            else -> null
        }
    }

    /**
     * True only when perfectMatch is exactly 0, so any other value, negative ones included, counts
     * as a match.
     */
    val isNotMatch: Boolean get() = perfectMatch == 0

    /**
     * 关键字高亮（关键字做标签，不是明显的区分标签）
     * @param searchKey 搜索关键字，逐字高亮
     */
    protected fun heightTitle(title: String?, searchKey: String): CharSequence? {
        if (title == null) return null
        val spanBuilder = SpannableStringBuilder(title)
        // Each character of searchKey is matched separately, case-insensitively, and every
        // occurrence is colored. For example, title "Apple" with key "ap" colors index 0 for 'a'
        // and indices 1 and 2 for 'p'. An empty key returns the builder with no spans, and a
        // repeated key character adds a second span over the same ranges.
        for (i in 0 until searchKey.length) {
            val key = searchKey[i]
            val pattern = try {
                // A single character can be a regex metacharacter, so it is quoted to match
                // literally.
                Pattern.compile(Pattern.quote(key.toString()), Pattern.CASE_INSENSITIVE)
            } catch (e: Exception) {
                // On failure that character is skipped and the remaining characters are still
                // processed.
                null
            }
            val match = pattern?.matcher(title)

            if (match != null) {
                while (match.find()) {
                    spanBuilder.setSpan(
                        ForegroundColorSpan(markColor),
                        match.start(),
                        match.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            }
        }
        return spanBuilder
    }

    /**
     * 设置高亮，颜色调
     * @param [colorWords] 颜色关键字
     * @param [source] 文本
     */
    protected fun markColorWords(source: String, colorWords: List<String>?): CharSequence {
        // A null or empty list returns the plain source String, not a Spannable.
        if (colorWords == null || colorWords.isEmpty()) return source
        val spanBuilder = SpannableStringBuilder(source)
        if (colorWords.isEmpty()) return source

        colorWords.forEach { word1 ->
            val word = word1.ifEmpty { null }
            val pattern = if (word != null) {
                try {
                    // The word is not quoted, so regex metacharacters keep their meaning. A word
                    // with invalid syntax, such as one starting with '*', throws, and that word is
                    // skipped without affecting the others.
                    Pattern.compile(word, Pattern.CASE_INSENSITIVE)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            val match = pattern?.matcher(source)
            if (match != null) {
                // Matches of different words may overlap, and each one gets its own span on the
                // same builder.
                while (match.find()) {
                    spanBuilder.setSpan(
                        ForegroundColorSpan(markColor),
                        match.start(),
                        match.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        return spanBuilder
    }

    //关键字和高亮
    protected fun markColorWork(content: String?, searchKey: String): CharSequence? {
        // A null content yields null. Otherwise the key, the text and markColor are passed through
        // unchanged.
        return content?.let { KeywordHighlighter.highlightKeyword(it, searchKey, markColor) }
    }

}
