// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// One changed member; plain values.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private String userID;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
}
