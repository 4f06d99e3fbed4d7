package com.rallato.clientapp.scan.api

import com.rallato.clientapp.common.common.api.bean.BeanSerializable
import company.CompanyDetailBean

/**
 * Binds BeanSerializable to CompanyDetailBean so invite-company data parses into a typed wrapper.
 */
class WrapperInviteCompanyBean(override var data: CompanyDetailBean) : BeanSerializable<CompanyDetailBean>()
