/*
 * Serializable holder for a company id, an id and a name, all nullable and initially null.
 */
package com.rallato.clientapp.im.group.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * @Description: At的数据实体
 */
class AtBean : IApiBean, Serializable {
    var companyId: String? = null
    var id: String? = null
    var name: String? = null
}
