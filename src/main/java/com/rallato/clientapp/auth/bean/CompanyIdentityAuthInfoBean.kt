package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *
{
"status": 0,
"authTime": "",
"invalidReason": "",
"errorMsg":"",
"companyName": "",
"qrCode": "",
"authPerson": "",
"authPersonPhone": "",
"authId": ""
}
 */
class CompanyIdentityAuthInfoBean : IApiBean {

    //审批详情对象
    class CompanyIdentityAuthInfoWrapBean(override var data: CompanyIdentityAuthInfoBean) :
        Bean<CompanyIdentityAuthInfoBean>()

    //状态：0待审核(审核中)，1已通过，2已驳回
    var status: Int = 0

    //审核通过时间
    var authTime: String? = null

    //失败原因
    var invalidReason: String? = null

    //错误信息
    var errorMsg: String? = null

    //公司名字
    var companyName: String? = null

    //微信二维码
    var qrCode: String? = null

    //实名认证人姓名
    var authPerson: String? = null

    //实名认证人手机号
    var authPersonPhone: String? = null

    //审批意见
    var approverRemarks: String? = null

    //营业执照统一社会信用码
    var unifiedCreditCode: String? = null

    //企业授权类型 0-已认证，1-未认证,默认为1
    var authType: Int = 1

    //企业类型 默认为1  1企业  2政府机构 等等请参考企业类型的接口
    var companyType: Int = 1

    //授权级别   1 - 普通认证，2 - 高级认证，3-身份认证,4-普通修改,5-高级修改（需要二次认证才能提交）
    var authLevel: Int = 1

    //(审批详情,需要authId)
    var authId: String? = null

}
