package com.rallato.clientapp.widget.cityselector.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Wraps the city list in BeanList so it can be parsed like other list responses.
 */
class CityWrapBean(
    override var data: List<CityEntity>
) : BeanList<CityEntity>()
