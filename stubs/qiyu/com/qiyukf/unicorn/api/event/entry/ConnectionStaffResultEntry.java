// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Result of connecting to an agent; plain values.
package com.qiyukf.unicorn.api.event.entry;

public class ConnectionStaffResultEntry {
    private int code;
    private String sessionId;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
