package com.rallato.clientapp.widget.cityselector.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Wraps the city list in Bean2 so it can be parsed like other list responses.
 */
class CityWrapBean(
    override var data: List<CityEntity>
) : Bean2<CityEntity>()
