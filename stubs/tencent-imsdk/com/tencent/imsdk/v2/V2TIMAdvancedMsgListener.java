// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Message events, called on the main thread when the logged-in user receives a message, a c2c read
// receipt or a revoke.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) { }
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) { }
    public void onRecvMessageRevoked(String msgID) { }
}
