/*
 * Models the reply to adding an interest enterprise as three nullable Ints defaulting to 0, with
 * Wrapper carrying it as a Bean's data.
 */
package com.rallato.clientapp.home.recommend.interest

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class AddInterestEnterpriseResult(
	val interestMaxNum: Int? = 0,
	val interestedNum: Int? = 0,
	val result: Int? = 0
) : IApiBean {

    class Wrapper(override var data: AddInterestEnterpriseResult) : Bean<AddInterestEnterpriseResult>()
}
