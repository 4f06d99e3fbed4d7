package com.rallato.login.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.Bean3
import com.rallato.greendao.login.LoginUserModel

/**
 * Pairs setCookies strings with the LoginUserModel held as Bean3 data.
 */
@StabilityInferred(parameters = 0)
class LoginUserModelWrapperBean(
    val setCookies: List<String>,
    override var data: LoginUserModel
) : Bean3<LoginUserModel>()
