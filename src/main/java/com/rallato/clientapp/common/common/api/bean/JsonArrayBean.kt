/*
 * Status response carrying a raw Gson JsonArray payload, null until assigned.
 */
package com.rallato.clientapp.common.common.api.bean

import com.google.gson.JsonArray

/**
 * @描述 JsonArray数据类型
 *
 */
class JsonArrayBean : ServerStatusBean() {

    var data: JsonArray? = null
}
