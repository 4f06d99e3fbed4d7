/*
 * Holds the OptionModel whose key/value pairs supply the filter choices.
 */
package com.rallato.clientapp.home.recommend.mapregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class LevelModel(
        /**
         * 筛选条件
         */
        val optionModel: OptionModel
) : IApiBean
