/*
 * Holds the user's profile data: names, region codes, contact details, gender, company name and
 * logo, page URLs, and industry and role lists.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.TalneTixBean

class MeInfoBean : IApiBean{

    /**
     * This and the other lateinit fields throw if read before they are set. The nullable fields
     * read as null instead.
     */
    lateinit var brandWord: String
    var username: String? = null
    var nickname: String? = null
    var provinceCode: String? = null
    var cityCode: String? = null
    var countyCode: String? = null
    var identifier: String? = null
    var phone: String? = null
    var email: String? = null
    lateinit var companyLogo: String
    var companyName: String? = null
    var gender: Int? = null
    lateinit var htmlUrl: String
    lateinit var shortHtmlUrl: String
    var headPortrait: String? = null
    /**
     * Industry and role start as empty lists, not null.
     */
    var industry: ArrayList<TalneTixBean> = ArrayList()
    var role: ArrayList<TalneTixBean> = ArrayList()
    lateinit var codeUrl: String
}
