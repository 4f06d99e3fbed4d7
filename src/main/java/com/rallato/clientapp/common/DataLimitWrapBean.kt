/*
 * Wraps one DataLimit so that it serves as the data of a Bean.
 */
package com.rallato.clientapp.common

import com.rallato.clientapp.common.common.api.bean.Bean

class DataLimitWrapBean(data: DataLimit) : Bean<DataLimit>() {
    override var data: DataLimit = data
}
