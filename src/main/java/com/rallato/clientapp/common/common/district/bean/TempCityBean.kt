/*
 * Holds one city record as nullable strings, all null until assigned.
 */
package com.rallato.clientapp.common.common.district.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class TempCityBean : IApiBean {

    var key: String? = null
    var first: String? = null
    var cityCode: String? = null
    var pinyin: String? = null
    var name: String? = null
}
