/*
 * A map region with an id, name, center point and outline polygons, each a list of PointF.
 */
package com.rallato.clientapp.home.recommend.mapregion

import android.graphics.PointF
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class MapRegion(
        val id: String,
        val name: String,

        val center: PointF,
        val areaList: List<List<PointF>> = emptyList()
) : IApiBean {
    var shortName: String? = null

    /**
     * Returns shortName when it is non-null, otherwise name; only null falls back.
     */
    fun getDisplayName() = if (null == shortName) name else shortName!!
}
