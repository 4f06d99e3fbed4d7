/*
 * Carries one policy item and turns its raw fields into display text. getSubsidyDes picks a
 * colour-highlighted subsidy line by subsidyType, falling back to the fixed "政策支持" text whenever
 * the needed amounts are missing. getTagList builds status and category tags, and getApplyTarget
 * exposes the first applicable target. pageOrder and reportCount are mutable and set after
 * construction, outside the constructor.
 */
package com.rallato.clientapp.me.mvvm.bean

import android.graphics.Color
import android.text.SpannableStringBuilder

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.applyStatusText
import com.rallato.clientapp.common.common.bean.formatDecimal
import com.rallato.clientapp.common.common.bean.formatWanOrYi
import com.rallato.clientapp.common.common.bean.ProjectSubsidy

import mehome.MeHomeBean

import app.model.PageOrdered

import app.util4.TextHelper
import app.util4.StringHelper

/**
 * <pre>
 *     desc   : 政策
 * </pre>
 */
data class MePolicyItemBean(
    val departmentName: String?,
    /**
     * 项目八大类型
     */
    val projectEightTypeName: String?,
    val projectId: String?,
    /**
     * 申请状态
     */
    val applyStatus: Int,


    val projectName: String?,
    val projectSubsidy: ProjectSubsidy?,
    /**
     * 已帮助的企业数量
     */
    val subsidyCompanyCount: Int?,
    val subsidyMoney: Double?,
    val suitList: List<String>?,
    val jumpUrl: String?
) : IApiBean, MeHomeBean, PageOrdered {
    /**
     * Declared in the body, so it is left out of the data class equals, hashCode, toString and
     * copy.
     */
    override var pageOrder: Int = 0
    /**
     * Returns the first suitList entry, or null when the list is null or empty.
     */
    fun getApplyTarget(): String? =
        suitList?.let { list -> (if (list.isEmpty()) null else list)?.let { suitList[0] } }

    fun getSubsidyDes(): CharSequence {
        // With no projectSubsidy at all, execution skips to the final fallback return.
        projectSubsidy?.let { subsidy ->
            val colorTag = Color.parseColor("#FF4A53")
            // One builder serves every branch, and each branch appends to it at most once, so the
            // returned builder holds only that branch's text.
            val spannableStringBuilder = SpannableStringBuilder()
            var childText: CharSequence? = null
            when (subsidy.subsidyType) {
                1 -> {
                    // The result is the builder returned by append: the label, then the formatted
                    // firstMoney fully highlighted.
                    childText = subsidy.firstMoney?.let {
                        val perMonth = it.formatWanOrYi()
                        spannableStringBuilder
                            .append("补贴金额")
                            .append(StringHelper.colorRangeNoContext(perMonth, 0, perMonth.length, colorTag))
                    } ?: "政策支持"
                }
                2 -> {
                    // Collects the substrings that highlightTexts colours inside the assembled
                    // text.
                    val argsList = arrayListOf<String>()
                    // All three of method, ratio and maximum are required; if any is missing, the
                    // fallback text is used.
                    childText = if (subsidy.subsidyMethod.isNullOrEmpty() || subsidy.subsidyRatio == null || subsidy.maxSubsidyMoney == null) {
                        "政策支持"
                    } else {
                        if (subsidy.subsidyMethod != null) {
                            // The ratio is scaled by 100 before formatting, so 0.3 becomes 30 and
                            // then gets a trailing "%".
                            val subsidyRatio = ((subsidy.subsidyRatio ?: 0.0) * 100).let { it.formatDecimal() + "%" }
                            val maxSubsidyMoney = subsidy.maxSubsidyMoney?.let { it.formatWanOrYi() } ?: ""
                            argsList.add(subsidyRatio)
                            argsList.add(maxSubsidyMoney)
                            subsidy.subsidyMethod.toString() + "x" + subsidyRatio + ",最高" + maxSubsidyMoney
                        } else if (subsidy.subsidyMethod != null) {
                            val maxSubsidyMoney = subsidy.maxSubsidyMoney?.let { it.formatWanOrYi() } ?: ""
                            argsList.add(maxSubsidyMoney)
                            subsidy.subsidyMethod.toString() + ",最高" + maxSubsidyMoney
                        } else {
                            val maxSubsidyMoney = subsidy.maxSubsidyMoney?.let { it.formatWanOrYi() } ?: ""
                            argsList.add(maxSubsidyMoney)
                            "最高$maxSubsidyMoney"
                        }
                    }
                    // Replaces the plain string with a version where each collected substring is
                    // coloured.
                    childText = TextHelper.highlightTexts(childText, argsList.toTypedArray(), colorTag)
                }
                3 -> {
                    val text = if (subsidy.maxSubsidyMoney != null) {
                        // With only a maximum, the text reads "补贴金额最高" plus the highlighted
                        // maximum; with both bounds it shows a highlighted "min-max" range.
                        if (subsidy.minSubsidyMoney == null) {
                            val perMonth = subsidy.maxSubsidyMoney?.let { it.formatWanOrYi() }.toString()
                            spannableStringBuilder
                                .append("补贴金额最高")
                                .append(StringHelper.colorRangeNoContext(perMonth, 0, perMonth.length, colorTag))
                        } else {
                            val perMin = subsidy.minSubsidyMoney?.let { it.formatWanOrYi() }
                            val perMax = subsidy.maxSubsidyMoney?.let { it.formatWanOrYi() }
                            val perMonth = "$perMin-$perMax"
                            spannableStringBuilder
                                .append("补贴金额")
                                .append(StringHelper.colorRangeNoContext(perMonth, 0, perMonth.length, colorTag))
                        }
                    } else {
                        "政策支持"
                    }
                    childText = text
                }
                4 -> {
                    val text = subsidy.priceDescription
                    // Needs both a non-empty priceDescription and a maximum; the text is then the
                    // description, a comma, "最高" and the highlighted maximum.
                    childText = if (!text.isNullOrEmpty() && subsidy.maxSubsidyMoney != null) {
                        val maxSubsidyMoney = subsidy.maxSubsidyMoney?.let { it.formatWanOrYi() }.toString()
                        spannableStringBuilder
                            .append(subsidy.priceDescription).append(",").append("最高")
                            .append(StringHelper.colorRangeNoContext(maxSubsidyMoney, 0, maxSubsidyMoney.length, colorTag))
                    } else {
                        "政策支持"
                    }
                }

                else -> {
                    childText = "政策支持"
                }
            }
            // Guards against a branch leaving childText null by returning the fallback text.
            return childText ?: "政策支持"
        }
        return "政策支持"
    }

    /**
     * Tags come in a fixed order: status text first, then the project category. Each is added only
     * when non-null, so the list may be empty.
     */
    fun getTagList(): List<String> {
        val tags = arrayListOf<String>()
        val applyStatusText = applyStatusText(applyStatus)
        if (applyStatusText != null) tags.add(applyStatusText)
        val nameProjectEightType = projectEightTypeName
        if (nameProjectEightType != null) tags.add(nameProjectEightType)
        return tags
    }

    /**
     * Also body-declared, so it is excluded from data class equality and copy, like pageOrder.
     */
    override var reportCount: Int = 0
}
