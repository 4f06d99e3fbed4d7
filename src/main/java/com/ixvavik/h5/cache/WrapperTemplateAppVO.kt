/*
 * Typed API response envelope whose data field carries a PackTemplate.
 */
package com.ixvavik.h5.cache

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapperTemplateAppVO(override var data: PackTemplate) : Bean<PackTemplate>()
