/*
 * Holds an optional bottom_img value. Its nested Wrapper carries one instance as the data of a
 * Bean response.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class CooperationPartnersImgBean(
    val bottom_img: String? = null
) : IApiBean{

    class Wrapper(data: CooperationPartnersImgBean) : Bean<CooperationPartnersImgBean>() {

        override var data: CooperationPartnersImgBean = data
    }
}
