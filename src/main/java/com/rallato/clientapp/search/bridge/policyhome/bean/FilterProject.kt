/*
 * A selectable project filter option; isSelect sits outside the constructor, so data-class
 * equality and copy ignore it.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class FilterProject(val project_id: String? = null, val project_name: String? = null) : IApiBean {
    var isSelect: Boolean = false
}
