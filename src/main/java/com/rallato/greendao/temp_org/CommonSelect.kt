package com.rallato.greendao.temp_org

import java.io.Serializable

/**
 * @desc 通用列表选择项
 */
interface CommonSelect : Serializable {

    /**
     * 是否单选
     */
    var singleSelected: Boolean

    /**
     * 是否选中
     */
    var commonSelected: Boolean

    /**
     * 是否不可选择
     */
    var commonUnEnable: Boolean

    /**
     * 是否在不可选择列表中被选中
     */
    var commonUnUse: Boolean

}
