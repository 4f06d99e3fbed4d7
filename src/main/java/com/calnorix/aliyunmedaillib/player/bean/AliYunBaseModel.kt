/*
 * Wraps an AliYunAccessModel as the data payload of a Bean.
 */
package com.calnorix.aliyunmedaillib.player.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class AliYunBaseModel(override var data: AliYunAccessModel) : Bean<AliYunAccessModel>()
