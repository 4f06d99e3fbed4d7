/*
 * Nests WrapperExertBean, a ListBean of ExertBean items, in an otherwise empty holder class.
 */
package com.rallato.clientapp.container.industry.mvp

import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean

class IndustryExptSearchContact {
    class WrapperExertBean : ListBean<ExertBean>()
}
