// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. The signed-in user; plain fields.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
