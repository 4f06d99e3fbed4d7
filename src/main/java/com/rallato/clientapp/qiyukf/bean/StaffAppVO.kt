/*
 * Holds one customer-service staff entry. Every String field defaults to empty except imUserId,
 * which starts null; staffType starts at 1 and status at -1 until filled.
 */
package com.rallato.clientapp.qiyukf.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Description:  七鱼客服信息数据列表实体类，若有数据字段增加，需要在此处增加字段
 *
 */
class StaffAppVO : IApiBean {
    var cusGroupId: String = ""
    var cusId: String = ""
    var icon: String = ""
    var imUserId: String? = null
    var introduce: String = ""
    var cusTelephone: String = ""
    var position: String = ""
    var realName: String = ""
    var staffType: Int = 1
    var status: Int = -1
}
