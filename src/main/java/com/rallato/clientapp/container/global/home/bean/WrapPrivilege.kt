/*
 * Wraps an EnterprisePhone payload in the shared Bean envelope as data.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapPrivilege(override var data: EnterprisePhone) : Bean<EnterprisePhone>()
