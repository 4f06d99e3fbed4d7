package com.rallato.clientapp.container.global.home.channel.policy

import com.rallato.clientapp.common.common.api.bean.Bean

/**
 * [PolicyTabAndSort] 包装类
 */
class WrapPolicyFilterTab(override var data: PolicyTabAndSort) : Bean<PolicyTabAndSort>()
