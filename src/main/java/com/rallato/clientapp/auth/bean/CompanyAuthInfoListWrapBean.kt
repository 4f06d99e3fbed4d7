/*
 * List wrapper whose items are CompanyAuthInfoBean records, through ListBean.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class CompanyAuthInfoListWrapBean : ListBean<CompanyAuthInfoBean>()
