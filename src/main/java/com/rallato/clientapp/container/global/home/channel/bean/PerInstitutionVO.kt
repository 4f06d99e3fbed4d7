/*
 * Holds an institution's id and name; private setters keep code outside the class from assigning
 * either.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/*机构信息*/
class PerInstitutionVO:IApiBean{
    var institution_id:String?=null
        private set
    var institution_name:String?=null
        private set
}
