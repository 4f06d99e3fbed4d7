/*
 * Pairs a title with a drawable resource id for one rights item.
 */
package com.rallato.clientapp.auth.bean

import androidx.annotation.DrawableRes
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class RightsItemBean(val titleStr: String, @DrawableRes val ivResId: Int) : IApiBean
