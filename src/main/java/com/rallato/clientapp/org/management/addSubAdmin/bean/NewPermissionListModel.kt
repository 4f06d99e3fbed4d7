/*
 * Carries a permission list response: an optional hint and the application and function entries.
 * Both lists start empty rather than null.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class NewPermissionListModel: IApiBean {
    /**
     * Places the model as the data of a Bean response.
     */
    class NewPermissionListWrappBean(data:NewPermissionListModel):Bean<NewPermissionListModel>(){
        override var data:NewPermissionListModel = data
    }
    var hint:String? = null
    var applicationJsons:List<AllApplicationModel> = ArrayList()
    var functionJsons:List<BaseFunctionJson> = ArrayList()
}
