// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf): one customer-service message.
package com.qiyukf.unicorn.api.msg;

public class UnicornMessage {
    private final String content;

    public UnicornMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
