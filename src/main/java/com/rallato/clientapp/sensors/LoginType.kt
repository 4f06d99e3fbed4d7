package com.rallato.clientapp.sensors

/**
 * 登录方式
 */
enum class LoginType(val value: String) {

    /**
     * 手机号
     */
    PHONE("手机号"),

    /**
     * 本机号码一键登录/注册
     */
    ONE_KET_LOGIN("本机号码一键登录/注册"),

    /**
     * 短信验证码登录
     */
    VER_COD_LOGIN("短信验证码登录"),

    /**
     * 账密登录
     */
    PASSWORD_LOGIN("账密登录")
}
