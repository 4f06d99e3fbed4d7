/*
 * Carries an optional login advertisement model, which is null when absent.
 */
package com.rallato.clientapp.main.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class DataPack(
    val advModel: LoginAdv? = null
) : IApiBean
