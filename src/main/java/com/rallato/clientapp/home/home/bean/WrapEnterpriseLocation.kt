/*
 * Wraps a single EnterpriseLocation as the data of a Bean response.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapEnterpriseLocation(override var data: EnterpriseLocation) : Bean<EnterpriseLocation>()
