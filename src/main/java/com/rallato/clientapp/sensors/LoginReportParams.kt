package com.rallato.clientapp.sensors

class LoginReportParams : ReportedBaseBean(AnalyticsEvent.SC_LOGIN_EVENT) {
    var businessSource: String? = null //str 是 投放产品
    var loginSource: String? = null //str 是 登录来源
    /**
     * Defaults to password login and phone registration unless the caller overwrites them.
     */
    var loginMode: String? = LoginType.PASSWORD_LOGIN.value //str 是 登录方式
    var registerMode: String = LoginType.PHONE.value //str 是 注册方式
    var registerPage: String? = null //str 是 注册入口
    var rouseUrl: String? = null //str 是 唤醒url
    var isSuccess: String? = null //str 是 是否成功
    var isFastLogin: String? = null //str 是 一键登录
    var errorMsg: String? = null //str 是 错误信息
}
