package app.login

import android.os.Bundle
import com.rallato.newlogin.LoginStepType

/**
 * 登录跳转页面事件
 *
 */
data class LoginJumpEvent(
    val path: LoginStepType,
    val bundle: Bundle?,
    val add2BackStack: Boolean,
)
