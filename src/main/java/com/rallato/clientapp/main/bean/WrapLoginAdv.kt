/*
 * Wraps a DataPack as the overridden data field of Bean.
 */
package com.rallato.clientapp.main.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapLoginAdv(override var data: DataPack) : Bean<DataPack>()
