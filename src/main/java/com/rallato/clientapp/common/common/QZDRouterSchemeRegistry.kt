/*
 * Process-wide in-memory registry that holds scheme items in a set and special operations keyed by
 * their registerRoute, both created lazily on first use. No removal is offered here, and a later
 * operation with the same route replaces the earlier one.
 */
package com.rallato.clientapp.common.common

import com.rallato.clientapp.common.common.QZDRouterSchemeParser.QZDRouterSchemeItem
import com.rallato.clientapp.common.common.QZDRouterSchemeParser.SchemeOperation

/**
 * Scheme注册表
 */
object QZDRouterSchemeRegistry {

    /**
     * 所有的Scheme定义仓库
     */
    private val schemeItemsLazy = lazy(::createSchemeItemSet)
    private val schemeItemSet by schemeItemsLazy

    /**
     * 特殊运营注册表
     * appViewPath 作为 key 值
     */
    private val operatingLazy = lazy(::createOperatingMap)
    private val operating by operatingLazy

    private fun createSchemeItemSet() = mutableSetOf<QZDRouterSchemeItem>()

    private fun createOperatingMap() = mutableMapOf<String, SchemeOperation>()

    /**
     * Returns null when no operation was registered under appViewPath.
     */
    fun findOperating(appViewPath: String): SchemeOperation? {
        return operating[appViewPath]
    }

    fun getSchemeItems(): Set<QZDRouterSchemeItem> {
        return schemeItemSet
    }

    fun addSchemeItem(item: QZDRouterSchemeItem) {
        schemeItemSet.add(item)
    }

    fun putOperating(operating: SchemeOperation) {
        this.operating[operating.registerRoute] = operating
    }

}
