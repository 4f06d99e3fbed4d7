package com.rallato.clientapp.management

/**
 * 企业管理格式
 */
enum class CompanyManagerType(val value: Int) {
    /**
     * value is what the list adapter stores as its item type and returns as every row's view type.
     */
    BIND_TYPE(0), //绑定新企业
    AUTH_TYPE(1), //认证新企业
    EMPOWER_TYPE(2)//授权会员
}
