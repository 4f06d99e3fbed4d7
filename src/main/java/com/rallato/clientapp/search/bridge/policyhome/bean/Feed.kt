/*
 * The shared contract for home list items: each one returns its integer view type.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

interface Feed : IApiBean {

    fun getItemViewType(): Int
}
