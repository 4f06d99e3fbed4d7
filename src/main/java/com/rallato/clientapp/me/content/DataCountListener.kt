/*
 * Callback that receives a data type name with its counted quantity.
 */
package com.rallato.clientapp.me.content

/**
 * 通过该接口返回数据类型及对应数量
 */
interface DataCountListener {

    fun onDataCounted(dataType: String, count: Int)
}
