/*
 * Adds no fields; its nested type serves as the list response form.
 */
package com.rallato.clientapp.empower.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class CompanyEmpowerHolderBean : CompanyEmpowerBean() {
    class ListWrapper : ListBean<CompanyEmpowerHolderBean>()
}
