package com.rallato.clientapp.common

enum class LoginState {
    LOGIN,                  //登录
    LOGIN_CANCEL,           //取消登录
    LOGIN_END,              //登录结束
    LOGIN_PRE_OUT,          //预退出登录
    LOGIN_OUT,              //退出登录
    VIRTUAL_LOGIN,          //虚拟登录
    /**
     * Has no description; its meaning comes from wherever it is used.
     */
    LOGIN_NULL,
    ROLE_INFO_UPDATE        //角色信息更新
}
