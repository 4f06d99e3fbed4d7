// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Gives the handler for an event type, or null.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
