package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import mehome.HomeCard

/**
 * 常用应用 和 工具
 */
data class MeHomeCommonToolBean(
    //名字
    val name: String = "",
    //类型
    val type: Int? = null,
    //是否禁用
    val disable: Int? = null,
    //是否支持查看全部
    val hasAll: Int? = null,
    //应用
    val applicationJsonModels: MutableList<ToolAppBean>? = mutableListOf()
) : HomeCard, IApiBean {

    /**
     * Wrapper carries a list payload, so it extends BeanList rather than Bean; the constructor
     * argument becomes the overridden data property.
     */
    class Wrapper(data: List<MeHomeCommonToolBean>) : BeanList<MeHomeCommonToolBean>() {
        override var data: List<MeHomeCommonToolBean> = data
    }

}
