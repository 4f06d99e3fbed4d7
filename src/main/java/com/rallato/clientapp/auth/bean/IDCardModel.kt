/*
 * Holds the values read from an ID card, all nullable, and derives two checks from them; the
 * nested wrapper carries one model, possibly null, as an API payload.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

class IDCardModel : IApiBean {
    var address: String? = null//地址
    var advancedInfo: String? = null
    var authority: String? = null//发证机关
    var birth: String? = null//出生日期
    var certificateNo: String? = null//证件编码
    var certificateType: String? = null//证件类型
    var errorType: Int? = null//错误类型；1：未满十四周岁
    var idNum: String? = null//身份证号
    var name: String? = null//姓名
    var nation: String? = null//民族
    var requestId: String? = null//请求ID
    var sex: String? = null//性别
    var validDate: String? = null//过期时间

    /**
     * True only when name and idNum are both null; either value alone counts as a usable result.
     */
    val isIllegalState: Boolean
        get() = this.name == null && this.idNum == null

    /**
     * True only for error code 1; null or any other code gives false.
     */
    val isUnder14Age: Boolean
        get() = this.errorType != null && this.errorType == 1

    class IDCardModelWrapModel(override var data: IDCardModel?) : BeanNullable<IDCardModel>()
}
