package com.rallato.clientapp.sensors

/**
 * Description: 页面-操作-点击参数 排序点击参数类
 */
class SIG_SC_EVENT_00066 : SigBaseBtnReportParams()
