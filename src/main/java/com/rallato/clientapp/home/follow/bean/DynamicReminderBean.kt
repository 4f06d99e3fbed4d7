/*
 * API model for a dynamic reminder with all fields nullable. Wrapper holds one instance as the
 * data of a Bean.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DynamicReminderBean(
    val dynamicCode: String? = null,
    val dynamicNum: Int? = null,
    val interestFlag: Int? = null,
    val type: Int? = null
) : IApiBean {
    class Wrapper(data: DynamicReminderBean) : Bean<DynamicReminderBean>() {
        override var data: DynamicReminderBean = data
    }
}
