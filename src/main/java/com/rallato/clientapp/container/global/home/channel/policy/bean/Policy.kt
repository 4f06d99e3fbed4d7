/*
 * Abstract search-result bean adding industry, tag and project-grade fields, which can be set only
 * inside this class. Its getters derive display values from these fields: a label for the grade
 * code and a styled industry line.
 */
package com.rallato.clientapp.container.global.home.channel.policy.bean

import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean

abstract class Policy : GlobalSearchBaseBean(), IApiBean {

    //适用行业
    var industryName: String? = null
        private set

    //标签值
    var projectEightTypeNameMapping: MutableList<String>? = null
        private set

    //项目等级 （1：国家级 2：省级 3：市级 4：区级）
    var projectGrade: Int? = null
        private set

    /**
     * Example: 3 gives "市级"; null or any code outside 1–4 gives null.
     */
    val gradeName: String? get() {
        when (projectGrade) {
            1 -> {
                return "国家级"
            }
            2 -> {
                return "省级"
            }
            3 -> {
                return "市级"
            }
            4 -> {
                return "区级"
            }
        }
        return null
    }

    /**
     * Null for a null or empty industry; otherwise "适用行业：" plus the industry, with only the
     * industry part tinted, since the span starts after the prefix.
     */
    val industryNameDes: CharSequence? get() {
        if (industryName.isNullOrEmpty()) return null
        val sb = SpannableStringBuilder()
        sb.append("适用行业：")
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#637698"))
        val start = sb.length
        sb.append(industryName)
        sb.setSpan(foregroundColorSpan, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return SpannedString(sb)
    }
}
