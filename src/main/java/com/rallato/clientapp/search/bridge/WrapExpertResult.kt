/*
 * Response wrapper whose data is a list of ExertBean.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean

class WrapExpertResult(override var data: List<ExertBean>) : BeanList<ExertBean>()
