/*
 * Response wrapper that carries a CapitalBean as its data.
 */
package com.rallato.clientapp.me.stay.bean

import androidx.annotation.Keep
import com.rallato.clientapp.common.common.api.bean.Bean

@Keep
class WrapCapitalBean(override var data: CapitalBean) : Bean<CapitalBean>()
