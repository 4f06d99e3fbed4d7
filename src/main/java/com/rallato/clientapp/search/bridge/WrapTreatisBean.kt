/*
 * Response wrapper holding a list of TreatisBean.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.container.global.home.channel.bean.TreatisBean

class WrapTreatisBean : ListBean<TreatisBean>()
