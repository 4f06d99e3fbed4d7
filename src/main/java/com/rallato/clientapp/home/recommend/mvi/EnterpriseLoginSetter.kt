/*
 * Sets isLogin to true on the SwitchRecommendEnterprise it is given, changing that object in
 * place; it returns nothing and makes no new object.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise

internal class EnterpriseLoginSetter: suspend (SwitchRecommendEnterprise) -> Unit{

    override suspend fun invoke(enterprise: SwitchRecommendEnterprise) {
        enterprise.isLogin = true
    }
}
