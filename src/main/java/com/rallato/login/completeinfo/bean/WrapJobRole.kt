/*
 * Carries a list of JobRole entries as the data of a BeanList.
 */
package com.rallato.login.completeinfo.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

class WrapJobRole(override var data: List<JobRole>) : BeanList<JobRole>()
