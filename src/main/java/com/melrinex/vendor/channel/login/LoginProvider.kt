package com.melrinex.vendor.channel.login

import android.content.Context
import androidx.compose.runtime.State
import app.login.event.LoginEventType
import kotlinx.coroutines.flow.SharedFlow

/**
 * 事件驱动的登录状态提供者接口
 */
interface LoginProvider {

    /**
     * 获取用户ID
     */
    fun getUserId(): Long?

    /**
     * 当前登录状态
     */
    fun isLoggedIn(): Boolean

    /**
     * 获取State版本的登录状态（推荐在Compose里使用）
     */
    fun getLoginState(): State<Boolean>

    /**
     * 判断是否已绑定公司
     */
    fun isCompanyBound(): Boolean

    /**
     * 获取登录状态流（用于Flow监听）
     */
    fun getLoginStateFlow(): SharedFlow<LoginEventType>

    /**
     * 触发登录动作（带业务来源）
     */
    fun doLoginAction(context: Context, businessSource: String, afterLoginAction: (() -> Unit)? = null)

    /**
     * 触发登录动作（带埋点参数）- 直接传递Map，内部转换为ArrayMap
     */
    fun doLoginAction(context: Context, reportParameterMap: Map<String, String>? = null, afterLoginAction: (() -> Unit)? = null)

    /**
     * 获取标识符
     */
    fun getIdentifier(): String
}
