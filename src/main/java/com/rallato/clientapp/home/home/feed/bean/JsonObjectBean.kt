/*
 * Server-status response whose payload stays an untyped Gson JsonObject, null until set.
 */
package com.rallato.clientapp.home.home.feed.bean

import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean

/**
 * 这是一个顶级bean
 */
class JsonObjectBean : ServerStatusBean() {
    var data: JsonObject? = null
}
