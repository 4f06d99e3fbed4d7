/*
 * A FilterOrder that carries an EnterpriseFilterBean to whoever collects the orders.
 */
package com.melrinex.feature.search.content.channel.filter

import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.EnterpriseFilterBean

class EnterpriseFilterOrder(
    val filterBean: EnterpriseFilterBean
):FilterOrder
