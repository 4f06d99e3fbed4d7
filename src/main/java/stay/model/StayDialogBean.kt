/*
 * Immutable bundle of stay parameters, config and capital data.
 */
package stay.model

import com.rallato.clientapp.me.stay.StayConfig
import com.rallato.clientapp.me.stay.bean.CapitalBean

data class StayDialogBean(val param: StayParamBean, val config: StayConfig, val capital: CapitalBean)
