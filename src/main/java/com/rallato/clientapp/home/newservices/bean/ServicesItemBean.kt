/*
 * Models one service entry from the API, with defaults for absent fields, plus a local edit state
 * that drives sorting.
 */
package com.rallato.clientapp.home.newservices.bean

import com.google.gson.annotations.Expose
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ServicesItemBean(
    val applicationCode: String = "",
    val applicationLogo: String = "",
    val applicationName: String = "",
    val applicationUrl: String = "",
    val groupId: Int = -1,
    val id: Int = -1,
    val isCollectFirst: Int = 0,
    val isLogin: Int = 1,
    val labelType: Int = 0,

    //app编辑状态
    @Expose
    var editType: EditType = EditType.NULL
) : IApiBean, Comparable<ServicesItemBean> {

    //是否需要登录
    fun need2Login(): Boolean {
        // Login is required only when isLogin is 0, so the default of 1 means no login.
        return isLogin == 0
    }

    override fun compareTo(other: ServicesItemBean): Int {
        // Sorts by EditType declaration order, so NULL comes before ADD, REMOVE and WAIT; for
        // example, ADD (1) minus WAIT (3) gives -2.
        return this.editType.ordinal - other.editType.ordinal
    }


    fun getLabelTypeEnum(): LabelType? {
        return when (labelType) {
            1 -> LabelType.NEW
            2 -> LabelType.HOT
            else -> null
        }
    }

    enum class LabelType {
        NEW, HOT
    }


    enum class EditType {
        //正常
        NULL,

        //添加
        ADD,

        //移除
        REMOVE,

        //等待
        WAIT
    }
}
