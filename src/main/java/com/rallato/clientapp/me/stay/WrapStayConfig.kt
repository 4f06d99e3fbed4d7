/*
 * Wraps an AllStayConfig as the data of the generic Bean type.
 */
package com.rallato.clientapp.me.stay

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapStayConfig(override var data: AllStayConfig) : Bean<AllStayConfig>() {
}
