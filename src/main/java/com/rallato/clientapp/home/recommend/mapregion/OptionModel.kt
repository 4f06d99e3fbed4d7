/*
 * Lists the key/value options that LevelModel exposes as filter choices.
 */
package com.rallato.clientapp.home.recommend.mapregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class OptionModel(
        val keyAndValueDataModels: List<KeyAndValueDataModel>
) : IApiBean
