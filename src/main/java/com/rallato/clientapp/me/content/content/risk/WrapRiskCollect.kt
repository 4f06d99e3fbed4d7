/*
 * Response wrapper binding ListBean's element type to RiskCollect.
 */
package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.ListBean

class WrapRiskCollect : ListBean<RiskCollect>()
