package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Response body of the risk type count request, read by asSafeFlow.
 */
class WrapRiskType(data: List<RiskType>) : Bean2<RiskType>() {
    override var data: List<RiskType> = data
}
