package com.quararo.search.content.channel.content.enterprise.morefilter.mvvm

import kotlinx.serialization.json.JsonObject

/**
 * 更多筛选 类型的数据类
 *
 * @property moreChoice JsonObject 卡片数据
 * @property num Int 第几条数据
 */
class MoreChoiceHolder(val moreChoice: JsonObject,val num: Int)
