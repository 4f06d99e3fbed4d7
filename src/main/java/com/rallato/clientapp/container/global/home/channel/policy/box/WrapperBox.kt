/*
 * Pairs a box type string with its untyped Gson JSON tree.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.google.gson.JsonElement
import com.rallato.clientapp.common.common.api.bean.IApiBean

class WrapperBox(val boxType: String, val boxData: JsonElement) : IApiBean
