package com.rallato.clientapp.common.widget.filterview

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * Description: 底部操作按钮信息类
 */
data class BottomOpBean(
    val bottomBtnName: String, //底部按钮信息
    val bottomImageResId: Int //图片资源Id
) : IApiBean
