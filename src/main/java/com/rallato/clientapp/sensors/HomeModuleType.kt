package com.rallato.clientapp.sensors

/**
 * 模块或弹窗枚举
 */
enum class HomeModuleType(val value: String) {


    /**
     * 1+3样式
     */
    ONE_WITH_THREE_MODEL("1+3样式"),


    /**
     * 6卡片横滑样式
     */
    SEX_CARD_HORIZONTAL_SCROLL_MODEL("6卡片横滑样式"),

    /**
     * 底部常驻浮层
     */
    RESIDENT_BOTTOM("底部常驻浮层"),

    /**
     * 专家弹窗
     */


    CENTER_DIALOG("专家弹窗"),

    /**
     * 专家列表
     */
    EXTER_LIST("专家列表"),

    /**
     * 项目列表
     */
    PROJECT_LIST("项目列表"),

    /**
     * 咨询确认弹窗
     */
    CUSTOM_DIALOG("咨询确认弹窗"),

    /**
     * 未知
     */
    UNKNOW("")

}
