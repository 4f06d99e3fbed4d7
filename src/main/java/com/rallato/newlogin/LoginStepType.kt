package com.rallato.newlogin

/**
 *@Description 登录步骤类型
 */
enum class LoginStepType {
    // 密码修改完成
    PASSWORD_UPDATE_SUCCESS,

    //  sms验证码
    SMS_VALIDATE,

    // 短信验证码登录时，选择未注册的手机号
    LOGIN_SMS_NO_ACCOUNT,

    // 选择企业列表
    COMPANY_SELECT,

    // 忘记密码
    FORGET_PASSWORD,


    // 绑定手机号
    BIND_PHONE,

    //补充个人信息
    COMPLETE_PERSON_INFO
}
