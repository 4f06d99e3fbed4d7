/*
 * ListBean typed to Department, adding nothing of its own.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class WrapDepartment : ListBean<Department>()
