/*
 * Wraps a RightsLimitsBean as the data payload of the generic Bean type.
 */
package com.rallato.clientapp.dialog.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class RightsLimitsBeanWrapper(override var data: RightsLimitsBean) : Bean<RightsLimitsBean>()
