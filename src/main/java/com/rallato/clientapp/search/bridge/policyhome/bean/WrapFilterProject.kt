/*
 * Typed list wrapper overriding BeanList's data with a mutable FilterProject list.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

class WrapFilterProject(override var data: List<FilterProject>) : BeanList<FilterProject>()
