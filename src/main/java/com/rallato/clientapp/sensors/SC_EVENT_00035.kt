package com.rallato.clientapp.sensors

/**
 * - 描述：对应的事件为DC/Login/Page/PageEvent，为关于【页面停留事件】的数据
 */
 class SC_EVENT_00035 : ReportedBaseBean(AnalyticsEvent.SC_EVENT_00035) {
    var pageName: String? = null //str 是 页面名称- 是当前页面地址URL，即页面地址
    var pageTitle: String? = null //str 是 页面title- 页面标题，上报页面title
    /**
     * Defaults to null here, although the note says true is expected.
     */
    var isSuccess: String? = null //str 是 是否成功- 页面加载成功，true，不成功false，对于其它1的路由会评估，但是对于无其它状况的路由可以忽略。给默认值为 true
    /**
     * Must be filled whenever isSuccess is "false".
     */
    var errorMsg: String? = null //str 条件必选 错误信息- 是否成功=false，则为此字段为必填项,未成功的原因，从前端可拿到的错误信息都可以
}
