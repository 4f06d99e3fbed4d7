// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Conversation events, called on the main thread when a conversation of the logged-in user comes or
// changes, and around the sync after each login.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onSyncServerStart() { }
    public void onSyncServerFinish() { }
    public void onSyncServerFailed() { }
    public void onNewConversation(List<V2TIMConversation> conversationList) { }
    public void onConversationChanged(List<V2TIMConversation> conversationList) { }
}
