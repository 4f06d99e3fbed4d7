/*
 * Holds one company's profile as an API bean, with every field nullable and null by default, so
 * keys absent from a response simply stay unset. The nested wrapper subclasses Bean and overrides
 * its data property, so a whole response can be typed with this class as its payload. Province,
 * city, county, industry and sub-industry each come as a code paired with a display name.
 * hasAuthentication is kept as a nullable Int rather than a Boolean.
 */
package com.rallato.clientapp.rallato.publiclib.search.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

// 企业信息实体
class CompanyDetailBean : IApiBean {
    // 包装类
    class CompanyDetailWrapperBean(override var data: CompanyDetailBean) : Bean<CompanyDetailBean>()

    /**
     * 企业所在城市
     */
    var cityCode: String? = null

    /**
     * 企业所在城市
     */
    var cityName: String? = null

    /**
     * 企业传真
     */
    var companyFax: String? = null

    /**
     * 企业id
     */
    var companyId: String? = null

    /**
     * 企业Logo
     */
    var companyLogo: String? = null

    /**
     * 企业名称
     */
    var companyName: String? = null

    /**
     * 企业所在区县
     */
    var countyCode: String? = null

    /**
     * 企业所在区县
     */
    var countyName: String? = null

    /**
     * 创建时间
     */
    var createTime: String? = null

    /**
     * 创建人
     */
    var createUser: String? = null

    /**
     * 详细地址
     */
    var detailedAddr: String? = null

    /**
     * 企业邮箱
     */
    var email: String? = null

    /**
     * 是否认证
     */
    var hasAuthentication: Int? = null

    /**
     * 所属行业
     */
    var industryCode: String? = null

    /**
     * 所属行业
     */
    var industryName: String? = null

    /**
     * 成员
     */
    var members: String? = null

    /**
     * 企业电话
     */
    var phone: String? = null

    /**
     * 企业所在省份
     */
    var provinceCode: String? = null

    /**
     * 企业所在省份
     */
    var provinceName: String? = null

    /**
     * 注册地址
     */
    var registAddr: String? = null

    /**
     * 企业规模
     */
    var staffSize: String? = null

    /**
     * 所属行业子项
     */
    var subIndustryCode: String? = null

    /**
     * Display name paired with subIndustryCode, matching the other code and name pairs in this
     * class.
     */
    var subIndustryName: String? = null

    /**
     * 更新时间
     */
    var updateTime: String? = null

    /**
     * 更新人
     */
    var updateUser: String? = null

    /**
     * 企业邮编
     */
    var zipCode: String? = null

}
