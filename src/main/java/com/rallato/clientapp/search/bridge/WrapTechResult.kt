/*
 * Response wrapper whose data is a list of GlobalSearchTechResult items.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult

class WrapTechResult(override var data: List<GlobalSearchTechResult>) : BeanList<GlobalSearchTechResult>()
