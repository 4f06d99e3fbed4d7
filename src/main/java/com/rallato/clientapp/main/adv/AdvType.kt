package com.rallato.clientapp.main.adv

/**
 * 广告位
 *
 * @param `advType` 广告位类型
 * */
enum class AdvType(
    val advType: Int
) {
    /**启动页广告位*/
    TYPE_TABLE_SCREEN_ADV(0)
}
