/*
 * Holds the fields recognised from a business licence, all nullable and null until set, including
 * province, city and county codes and names. The nested wrapper holds one model or null through
 * BeanNullable, and addressStr joins the region names into one string.
 */
package com.rallato.clientapp.auth.bean

import app.util4.StringUtils
import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 营业执照识别数据
 */
class BusinessLicenseModel : IApiBean {

    /**
     * 地址
     */
    var address: String? = null

    /**
     * 经营范围
     */
    var business: String? = null

    /**
     * 注册资本
     */
    var capital: String? = null

    /**
     * 市代码
     */
    var cityCode: String? = null

    /**
     * 市名称
     */
    var cityName: String? = null

    /**
     * 企业类型code  0 企业 1 个体户 2 其他
     */
    var companyType: Int? = null

    /**
     * 组成形式
     */
    var composingForm: String? = null

    /**
     * 区县代码
     */
    var countyCode: String? = null

    /**
     * 区县名称
     */
    var countyName: String? = null

    /**
     * 公司名称
     */
    var name: String? = null

    /**
     * 营业期限
     */
    var period: String? = null

    /**
     * 法定代表人
     */
    var person: String? = null

    /**
     * 省代码
     */
    var provinceCode: String? = null

    /**
     * 省名称
     */
    var provinceName: String? = null

    /**
     * 统一社会信用代码
     */
    var regNum: String? = null

    /**
     * 请求id
     */
    var requestId: String? = null

    /**
     * 成立日期  ’成立日期’指的是公司主体工商执照上显示的‘成立日期’，也称为开办日期。
     */
    var setDate: String? = null

    /**
     * 企业类型
     */
    var type: String? = null

    /**
     * data is nullable here, so callers must handle a missing recognition result.
     */
    class BusinessLicenseWrapModel(override var data: BusinessLicenseModel?) :
        BeanNullable<BusinessLicenseModel>()

    val addressStr: String
        get() {
            // Joins the three names with no separator, each through StringUtils.orDefault with an
            // empty default; e.g. "Zhejiang", "Hangzhou" and "Xihu" give "ZhejiangHangzhouXihu".
            // The address field is not included.
            return "${StringUtils.orDefault(provinceName, "")}${StringUtils.orDefault(
                cityName, ""
            )}${StringUtils.orDefault(countyName, "")}"
        }
}
