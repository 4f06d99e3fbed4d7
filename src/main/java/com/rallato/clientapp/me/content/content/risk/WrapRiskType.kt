/*
 * Response bean parsed by RiskViewModel, carrying RiskType entries in data.
 */
package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.BeanList

class WrapRiskType(data: List<RiskType>) : BeanList<RiskType>() {
    override var data: List<RiskType> = data
}
