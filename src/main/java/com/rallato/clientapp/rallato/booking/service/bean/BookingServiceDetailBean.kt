/*
 * Holds the fields of a booking or demand service request as mutable properties with empty-string,
 * null or zero defaults. reset puts every field back to its declared default. update copies every
 * field from another instance, so an existing bean takes new values in place and callers holding
 * it see the change.
 */
package com.rallato.clientapp.rallato.booking.service.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 预约服务参数
 */
class BookingServiceDetailBean : IApiBean {
    /**
     * 市代码
     */
    var cityCode: String = ""

    /**
     * 公司名称
     */
    var companyName: String = ""

    /**
     * 区县代码
     */
    var countyCode: String = ""

    /**
     * 详细地址
     */
    var detailedAddr: String = ""

    /**
     * 性别
     */
    var gender: Int? = null

    /**
     * 手机号
     */
    var phone: String = ""

    /**
     * 省代码
     */
    var provinceCode: String = ""

    /**
     * 联系人
     */
    var username: String = ""

    /**
     * 业务类型
     */
    var busiType: String = ""

    /**
     * 期望服务时间
     */
    var reserveTime: String = ""

    /**
     * 省
     */
    var provinceName: String = ""

    /**
     * 市
     */
    var cityName: String = ""

    /**
     * 区县
     */
    var countyName: String = ""

    /**
     * 详细地址
     */
    var address: String = ""

    /**
     * 线索类型
     */
    var clueType: Int = 0

    /**
     * 需求描述
     */
    var demandDetails: String = ""

    /**
     * 重置参数
     */
    fun reset() {
        // These values match the declared defaults, so after reset the bean holds the same values
        // as a newly built one, field by field.
        cityCode = ""
        companyName = ""
        countyCode = ""
        detailedAddr = ""
        // gender is the only nullable field, so it returns to null rather than to an empty or zero
        // value.
        gender = null
        phone = ""
        provinceCode = ""
        username = ""
        busiType = ""
        reserveTime = ""
        provinceName = ""
        cityName = ""
        countyName = ""
        address = ""
        clueType = 0
        demandDetails = ""
    }

    /**
     * 更新参数
     */
    fun update(updateBean: BookingServiceDetailBean) {
        // This copies field by field rather than swapping the object. Any field added to the class
        // must also be added here and in reset, or it will keep its old value.
        cityCode = updateBean.cityCode
        companyName = updateBean.companyName
        countyCode = updateBean.countyCode
        detailedAddr = updateBean.detailedAddr
        gender = updateBean.gender
        phone = updateBean.phone
        provinceCode = updateBean.provinceCode
        username = updateBean.username
        busiType = updateBean.busiType
        reserveTime = updateBean.reserveTime
        provinceName = updateBean.provinceName
        cityName = updateBean.cityName
        countyName = updateBean.countyName
        address = updateBean.address
        clueType = updateBean.clueType
        demandDetails = updateBean.demandDetails
    }
}
