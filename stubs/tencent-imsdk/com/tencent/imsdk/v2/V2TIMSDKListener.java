// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// SDK events: onSelfInfoUpdated after setSelfInfo; onKickedOffline/onUserSigExpired from
// V2TIMStandIn.kickOffline/expireUserSig.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnecting() { }
    public void onConnectSuccess() { }
    public void onConnectFailed(int code, String error) { }
    public void onKickedOffline() { }
    public void onUserSigExpired() { }
    public void onSelfInfoUpdated(V2TIMUserFullInfo info) { }
}
