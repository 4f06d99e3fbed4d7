package com.rallato.clientapp.scan.api

import com.rallato.clientapp.common.common.api.bean.Bean3
import company.CompanyDetailBean

/**
 * Binds Bean3 to CompanyDetailBean so invite-company data parses into a typed wrapper.
 */
class WrapperInviteCompanyBean(override var data: CompanyDetailBean) : Bean3<CompanyDetailBean>()
