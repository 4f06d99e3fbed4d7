// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Event hooks; plain fields.
package com.qiyukf.unicorn.api.event;

public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}
