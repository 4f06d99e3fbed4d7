/*
 * Bundles a department list with an integer current value; both are fixed at construction.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.mvp

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department

class OfflineData(val category: List<Department>, val current: Int) : IApiBean
