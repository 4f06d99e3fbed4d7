/*
 * Wraps a possibly null CompanyOP as a BeanNullable, keeping it in the overridden, reassignable
 * data property.
 */
package com.rallato.clientapp.org.department.model

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.org.department.bean.CompanyOP

class CompanyOpWrapper(data: CompanyOP?) : BeanNullable<CompanyOP>() {
    override var data: CompanyOP? = data
}
