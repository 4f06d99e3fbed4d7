package com.rallato.login.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.BeanSerializable
import com.rallato.greendao.login.LoginUserModel

/**
 * Pairs setCookies strings with the LoginUserModel held as BeanSerializable data.
 */
@StabilityInferred(parameters = 0)
class LoginUserModelWrapperBean(
    val setCookies: List<String>,
    override var data: LoginUserModel
) : BeanSerializable<LoginUserModel>()
