/*
 * Bundles a department list, an integer current value and a searchKey string; all three are
 * read-only.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.mvp

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department

class OfflineSearchData(val category: List<Department>, val current: Int, val searchKey: String) : IApiBean
