/*
 * Enumerates the analytics events the client can report. Each constant pairs a Chinese description
 * in value with an event identifier in eventName. For every constant except RUBBISH_EVENT,
 * eventName repeats the constant's own name. RUBBISH_EVENT has value "rubbish" and eventName
 * SC_EVENT_PAGEVIEW_GENERAL, which is the same identifier the SC_EVENT_PAGEVIEW_GENERAL constant
 * carries, so two constants share one eventName. The numbered SC_EVENT_000xx constants are not
 * contiguous. Declaration order sets each ordinal, so inserting a constant in the middle shifts
 * the ordinals of every constant after it.
 */
package com.rallato.clientapp.sensors

/**
 * value is only a readable description, and eventName is the identifier. A reverse lookup such as
 * entries.first { it.eventName == "SC_EVENT_PAGEVIEW_GENERAL" } returns SC_EVENT_PAGEVIEW_GENERAL,
 * because it is declared before RUBBISH_EVENT, whereas filter would return both. valueOf works on
 * constant names, so valueOf(RUBBISH_EVENT.eventName) yields SC_EVENT_PAGEVIEW_GENERAL, not
 * RUBBISH_EVENT.
 */
enum class AnalyticsEvent(val value:String, val eventName: String) {

    /**
     * 给crm上报用户打电话及咨询事件
     */
    CRM_CALL_CONSULT_EVENT("给crm上报用户打电话及咨询事件","CRM_CALL_CONSULT_EVENT"),

    /**
     * 专家模块打电话按钮点击
     */
    SC_CALL_EVENT("专家模块打电话按钮点击","SC_CALL_EVENT"),

    /**
     * 专家模块IM咨询按钮点击
     */
    SC_CONSULT_EVENT("专家模块IM咨询按钮点击","SC_CONSULT_EVENT"),

    /**
     * 问专家按钮点击
     */
    SC_CONSULT_EXPERT_EVENT("问专家按钮点击","SC_CONSULT_EXPERT_EVENT"),

    /**
     * 首页信息流内容点击
     */
    SC_INDEX_MSG_FLOW_EVENT("首页信息流内容点击","SC_INDEX_MSG_FLOW_EVENT"),

    /**
     * 登录成功
     */
    SC_LOGIN_EVENT("登录成功","SC_LOGIN_EVENT"),

    /**
     * 首页信息流内容曝光
     */
    SC_INDEX_MSG_FLOW_SHOW_EVENT("首页信息流内容曝光","SC_INDEX_MSG_FLOW_SHOW_EVENT"),

    /**
     * 搜索结果点击-查同行工具
     */
    SC_SEARCH_RESULT_CLICK_EVENT("搜索结果点击-查同行工具","SC_SEARCH_RESULT_CLICK_EVENT"),

    /**
     * 发送搜索请求
     */
    SC_SEARCH_REQ_EVENT("发送搜索请求","SC_SEARCH_REQ_EVENT"),

    /**
     * 插屏广告曝光
     */
    SC_SCREEN_ADS_SHOW_EVENT("插屏广告曝光","SC_SCREEN_ADS_SHOW_EVENT"),

    /**
     * 插屏广告点击
     */
    SC_SCREEN_ADS_CLICK_EVENT("插屏广告点击","SC_SCREEN_ADS_CLICK_EVENT"),

    /**
     * 加入企业结果
     */
    SC_EVENT_00001("加入企业结果","SC_EVENT_00001"),
    /**
     * 创建企业结果
     */
    SC_EVENT_00002("创建企业结果","SC_EVENT_00002"),
    /**
     * 专利点击
     */
    SC_EVENT_00003("专利点击","SC_EVENT_00003"),
    /**
     * 专利曝光
     */
    SC_EVENT_00004("专利曝光","SC_EVENT_00004"),
    /**
     * 商标点击
     */
    SC_EVENT_00005("商标点击","SC_EVENT_00005"),
    /**
     * 商标曝光
     */

    SC_EVENT_00006("商标曝光","SC_EVENT_00006"),

    /**
     * 版权点击
     */
    SC_EVENT_00007("版权点击","SC_EVENT_00007"),
    /**
     * IM对话页服务引导点击
     */
    SC_EVENT_00029("IM对话页服务引导点击","SC_EVENT_00029"),
    /**
     * 弹窗曝光
     */
    SC_EVENT_00033("弹窗曝光","SC_EVENT_00033"),
    /**
     * 弹窗点击
     */
    SC_EVENT_00034("弹窗点击","SC_EVENT_00034"),
    /**
     * 上传照片结果
     */
    SC_EVENT_00035("上传照片结果","SC_EVENT_00035"),
    /**
     * app页面曝光
     */
    SC_EVENT_00036("app页面曝光","SC_EVENT_00036"),
    /**
     * app按钮点击
     */
    SC_EVENT_00037("app按钮点击","SC_EVENT_00037"),
    /**
     * 验证码提交
     */
    SC_EVENT_00038("验证码提交","SC_EVENT_00038"),
    /**
     * 创建企业并认证按钮点击
     */
    SC_EVENT_00039("创建企业并认证按钮点击","SC_EVENT_00039"),
    /**
     * push点击
     */
    SC_EVENT_00044("push点击","SC_EVENT_00044"),
    /**
     * APP启动
     */
    SC_EVENT_00045("APP启动","SC_EVENT_00045"),
    /**
     * 分享按钮点击
     */
    SC_EVENT_00046("分享按钮点击","SC_EVENT_00046"),
    /**
     * 分享浮层点击
     */
    SC_EVENT_00047("分享浮层点击","SC_EVENT_00047"),
    /**
     * 新消息通知页浏览
     */
    SC_EVENT_00052("新消息通知页浏览","SC_EVENT_00052"),
    /**
     * 开关切换
     */
    SC_EVENT_00053("开关切换","SC_EVENT_00053"),
    /**
     * 电子签章模块页面内按钮点击
     */
    SC_EVENT_00066("电子签章模块页面内按钮点击","SC_EVENT_00066"),
    /**
     * 搜索结果页曝光
     */
    SC_EVENT_00069("搜索结果页曝光","SC_EVENT_00069"),
    /**
     * 通用-用户数据收集页面-行业选择页面_曝光_模块曝光
     */
    SC_EVENT_00078("通用-用户数据收集页面-行业选择页面_曝光_模块曝光","SC_EVENT_00078"),
    /**
     * 通用-530改版APP首页-内容频道_点击_模块内点击
     */
    SC_EVENT_00079("通用-530改版APP首页-内容频道_点击_模块内点击","SC_EVENT_00079"),

    /**
     * 搜索中间页点击
     */
    SC_SEARCH_MIDPAGE_CLICK_EVENT("搜索中间页点击","SC_SEARCH_MIDPAGE_CLICK_EVENT"),

    /**
     * APP我的关注页_点击_列表点击事件
     */
    SC_LIST_CLICK_EVENT("APP我的关注页_点击_列表点击事件","SC_LIST_CLICK_EVENT"),

    /**
     * APP我的关注页_曝光_列表曝光事件
     */
    SC_LIST_SHOW_EVENT("APP我的关注页_曝光_列表曝光事件","SC_LIST_SHOW_EVENT"),


    /**
     * 点击_留资提交
     */
    SC_INFO_SUBMIT_EVENT("点击_留资提交","SC_INFO_SUBMIT_EVENT"),

    /**
     * app授权更新
     */
    SC_EVENT_APP_PERMISSIONS("app授权更新","SC_EVENT_APP_PERMISSIONS"),

    /**
     * 进入页面时上报
     */
    SC_EVENT_PAGEVIEW_GENERAL("进入页面时上报","SC_EVENT_PAGEVIEW_GENERAL"),

    /**
     * 留资提交
     */
    SC_INFO_SUBMIT_EVENT_REGISTER("留资提交","SC_INFO_SUBMIT_EVENT_REGISTER"),

    /**
     * 没用的 用来垃圾上报的
     */
    RUBBISH_EVENT("rubbish","SC_EVENT_PAGEVIEW_GENERAL")



}
