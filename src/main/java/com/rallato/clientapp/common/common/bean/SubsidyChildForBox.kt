package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Description: 扶持政策分拆的model来自百宝盒

 */
data class SubsidyChildForBox(
    val address: String? = null,

    /**
     *  市县编码
     */
    val cityCode: String? = null,

    /**
     *  市政府说明
     */
    val cityDesc: String? = null,

    /**
     * 市县
     */
    val cityName: String? = null,

    /**
     *  市县补贴最高金额
     */
    val citySubsidy: Double? = null,
    /**
     *  市县补贴最高金额 文本
     */
    val citySubsidyStr: String? = null,

    /**
     *  国编码
     */
    val countryCode: String? = null,

    /**
     *  国政府说明
     */
    val countryDesc: String? = null,

    /**
     *  国家最高补贴
     */
    val countrySubsidy: Double? = null,
    /**
     * 国家最高补贴 文本
     */
    val countrySubsidyStr: String? = null,
    /**
     *  区编码
     */
    val countyCode: String? = null,

    /**
     *  区政府说明
     */
    val countyDesc: String? = null,
    /**
     *  区
     */
    val countyName: String? = null,
    /**
     *  区补贴最高金额
     */
    val countySubsidy: Double? = null,
    /**
     *
     * 区补贴最高金额 文本
     */
    val countySubsidyStr: String? = null,
    /**
     *  省编码
     */
    val provinceCode: String? = null,
    /**
     *  省政府说明
     */
    val provinceDesc: String? = null,
    /**
     *  省
     */
    val provinceName: String? = null,
    /**
     *  省补贴最高金额
     */
    val provinceSubsidy: Double? = null,
    /**
     *  省补贴最高金额 文本
     */
    val provinceSubsidyStr: String? = null

): IApiBean
