/*
 * Wraps one non-nullable CompanyAuthInfoBean as the data of a Bean response.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class CompanyAuthInfoWrapBean(override var data: CompanyAuthInfoBean) :
    Bean<CompanyAuthInfoBean>()
