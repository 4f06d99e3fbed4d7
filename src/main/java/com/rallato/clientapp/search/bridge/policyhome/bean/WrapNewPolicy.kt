/*
 * ListBean fixed to NewPolicy elements, so the list has a concrete type.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

class WrapNewPolicy : ListBean<NewPolicy>()
