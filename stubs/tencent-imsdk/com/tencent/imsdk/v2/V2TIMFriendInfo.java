// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// A friend; plain values.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private String userID;
    private String friendRemark;
    private V2TIMUserFullInfo userProfile;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getFriendRemark() { return friendRemark; }
    public void setFriendRemark(String r) { friendRemark = r; }
    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
    public void setUserProfile(V2TIMUserFullInfo p) { userProfile = p; }
}
