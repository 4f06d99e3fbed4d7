/*
 * Specializes the generic list bean to carry Company records.
 */
package com.rallato.clientapp.common.company.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class WrapCompany : ListBean<Company>()
