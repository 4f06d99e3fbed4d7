/*
 * Marks an API bean that can report the identifier of its resource.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Describe 资源数据的标示接口
 */
interface IResourceAble : IApiBean {
    fun resourceId(): String
}
