/*
 * Wraps a list response of QSelfCustomMsgBean records tagged with its query type. hasMore is fixed
 * to false, and hasPre depends on that type.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import com.rallato.clientapp.qim.api.msg.MsgRepository;
import com.rallato.clientapp.qim.http.bean.QServerListBean;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class QSelfCustomMsgListWrapper extends QServerListBean {
    private static final String TAG = "QSelfCustomMsgListWrapper";

    public MsgRepository.MsgQueryType op;

    public List<QSelfCustomMsgBean> records = null;

    public boolean hasMore() {
        return false;
    }

    public boolean hasPre() {
        Log.d(TAG, "hasPre string:%s", this);
        // Only MSG_HISTORY checks paging: page 2 of 5 gives true and page 5 of 5 gives false. Any
        // other type, including a null op, gives true.
        return (op == MsgRepository.MsgQueryType.MSG_HISTORY) ? getCurrent() < getPages() : true;
    }

}
