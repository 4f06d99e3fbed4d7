package mehome

/**
 * 个人首页，登陆状态
 */
enum class MeHomeLoginState {
    /**未登录*/
    NO_LOGIN,

    /**已登录未配置公司*/
    LOGIN_NO_COMPANY,

    /**
     * 已登录配置公司认证中
     */
    LOGIN_HAS_COMPANY_AUTHING,

    /**
     * 已登录配置公司已认证
     */
    LOGIN_HAS_COMPANY_HAS_AUTH,

    /**
     * 已登录绑定公司
     */
    LOGIN_HAS_BIND_COMPANY,
}
