package com.rallato.clientapp.org.userdetail.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @Package: com.rallato.clientapp.org.userdetail.bean
 * @Description: IM 聊天 - 联系人用户信息详情
 */
class ImUserDetailModel : IApiBean {
    var detailModel: AppExternalDetailModel? = null
    /**
     * Nullable, so an absent value stays null and is not the same as false.
     */
    var hasOrg: Boolean? = null    //	是否有组织：true有组织，false无	 boolean
    /**
     * May be null; treat it like an empty list before iterating.
     */
    var userCompanyDetailModels: List<UserCompanyDetailsModel>? = null   //	List<UserCompanyDetailsModel>
}
