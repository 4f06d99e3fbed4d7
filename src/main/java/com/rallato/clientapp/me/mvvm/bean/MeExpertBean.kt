/*
 * Holds one expert profile's fields as a data class, and implements IApiBean, MeHomeBean and
 * PageOrdered so the same object can be passed wherever those types are expected.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import mehome.MeHomeBean
import app.model.PageOrdered

/**
 * Every parameter has a default except name and user_id, so both must be passed, and only user_id
 * is non-null; the var fields can change after construction.
 */
data class MeExpertBean(

        val _score: String? = null,
        val address: String? = null,
        val city: String? = null,
        val company: String? = null,
        val cooperative_industry: String? = null,
        val creat_time_lbzk: String? = null,
        val detailUrl: String? = null,
        val good_field: String? = null,
        val has_offline: Int? = null,
        val head_portrait: String? = null,
        val industry_tags: List<Any>? = null,
        val institution: String? = null,
        val location_city: Int? = null,
        val location_tag: String? = null,
        val name: String?,
        val nickname: String? = null,
        val patent_keywords: List<Any>? = null,
        val patent_num: Int? = null,
        val position: String? = null,
        val province: String? = null,
        val releaseStr: String? = null,
        val showLabel: String? = null,
        val title: String? = null,
        val u_id: String? = null,
        val user_id: String,

        var coop_enterprise_company_cnt: Int? = null,
        var coop_enterprise_patent_num: Int? = null,
        var doc_num: Int? = null,
        var patent_num_url_app: String? = null,
        var coop_enterprise_company_cnt_url_app: String? = null,
        var doc_num_url_app: String? = null,
        var matchingDegree: String? = null,
        var expert_tags: List<String>? = null,
        var university_school: String? = null,
        var position_first: String? = null,
        var tech_field_word_std_patent_list: List<TechFieldWord>? = null
) : IApiBean, MeHomeBean, PageOrdered {

    // Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy starts
    // again at 0.
    override var pageOrder: Int = 0

    // Like pageOrder, it is left out of data-class equality and copying, and it starts at 0.
    override var reportCount : Int = 0
}
