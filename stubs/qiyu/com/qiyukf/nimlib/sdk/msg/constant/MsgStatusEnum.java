// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Message states.
package com.qiyukf.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
