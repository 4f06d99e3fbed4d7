package com.rallato.clientapp.management.state

/**
 * Values are passed between screens as a Serializable extra under "authState", so renaming a
 * constant breaks callers that send it.
 */
enum class AuthState {
    NoPermission,// 无权限
    Authing,// 认证中
    NotAuth,// 未认证
    BindCompany,// 绑定企业
}
