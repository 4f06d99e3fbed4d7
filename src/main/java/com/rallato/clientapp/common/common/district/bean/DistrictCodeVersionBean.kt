/*
 * Describes a versioned set of district codes, with its provinces held in sub, and derives where
 * the full district JSON lives in the cache.
 */
package com.rallato.clientapp.common.common.district.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean
import com.rallato.library.BaseApplication

import app.util4.getCacheFile

class DistrictCodeVersionBean : IApiBean {
    var version = "0"
    private var localAllDistrictFileName: String? = null
    var localOnlyCityFileName: String? = null
    var sub: MutableList<ProvinceBean> = mutableListOf()

    /**
     * Rebuilds the path from version on every call. For example, version "3" resolves
     * qzd_cityCode_3/new_city.json through getCacheFile, so a new version points to a separate
     * file.
     */
    fun getLocalAllDistrictFileName(): String? {
        return BaseApplication.mContext
            .getCacheFile("qzd_cityCode_${version}/new_city.json").absolutePath
    }


    /**
     * Response envelope whose data is this bean.
     */
    class DistrictCodeVersionWrapBean(override var data: DistrictCodeVersionBean) :
        Bean<DistrictCodeVersionBean>()
}
