/*
 * Declares login-related calls that each answer through a Flow, plus a locator that builds the
 * implementation through a route once and gives every caller that one instance.
 */
package app.config

import app.route.RouteBuilder
import kotlinx.coroutines.flow.Flow

/**
 * 获取登录状态.API
 */
interface LoginApi {

    /**
     * 获取登录状态
     */
    fun checkLogin(): Flow<Boolean>

    /**
     * 登录
     */
    fun login(phone: String, password: String, smsCode: String): Flow<Boolean>

    /**
     * 修改手机号
     */
    fun changePhone(code: String, newPhone: String): Flow<Boolean>

    /**
     * 修改密码
     */
    fun changePassword(oldPassword: String, newPassword: String): Flow<Boolean>

    /**
     * 发送短信验证码
     */
    fun sendSmsCode(newPhone: String): Flow<String?>


    companion object LoginApiLocator {
        val api: LoginApi
            get() = resolveApi()

        private val lazyApi: Lazy<LoginApi> = lazy { createApi() }

        private fun resolveApi(): LoginApi = lazyApi.value

        // The cast throws if the route yields no LoginApi, and lazy keeps no value after a throw,
        // so the next read tries again.
        private fun createApi(): LoginApi = RouteBuilder("qzd://app/login/getLoginApiProvider")
            .execute()
            .result as LoginApi
    }
}
