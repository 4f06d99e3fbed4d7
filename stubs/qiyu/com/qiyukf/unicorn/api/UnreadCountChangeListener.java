// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf): told the unread count of the
// customer-service messages when it changes.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
