/*
 * Wraps a possibly null OneLevelDepartmentBean as a BeanNullable; the constructor argument seeds
 * the overridden data property, which can be reassigned later.
 */
package com.rallato.clientapp.org.department.model

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.org.groupSelect.bean.OneLevelDepartmentBean

class OneLevelDepartmentBeanWrapper(data: OneLevelDepartmentBean?) : BeanNullable<OneLevelDepartmentBean>() {
    override var data: OneLevelDepartmentBean? = data
}
