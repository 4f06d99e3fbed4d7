package com.rallato.im.push.history.bean

import com.rallato.clientapp.common.common.api.bean.ListBean

/**
 * 消息推送—历史列表 外包类
 */
class PushHistoryListWrap : ListBean<PushHistoryListBean>()
