// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Group event content of a message; plain values.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupTipsElem {
    public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1;
    public static final int V2TIM_GROUP_TIPS_TYPE_QUIT = 3;
    public static final int V2TIM_GROUP_TIPS_TYPE_KICKED = 4;
    public static final int V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE = 7;

    private String groupID;
    private int type;
    private V2TIMGroupMemberInfo opMember;
    private List<V2TIMGroupMemberInfo> memberList = new ArrayList<>();
    private List<V2TIMGroupChangeInfo> groupChangeInfoList = new ArrayList<>();
    private List<V2TIMGroupMemberChangeInfo> memberChangeInfoList = new ArrayList<>();

    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public V2TIMGroupMemberInfo getOpMember() { return opMember; }
    public void setOpMember(V2TIMGroupMemberInfo m) { opMember = m; }
    public List<V2TIMGroupMemberInfo> getMemberList() { return memberList; }
    public void setMemberList(List<V2TIMGroupMemberInfo> l) { memberList = l; }
    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() { return groupChangeInfoList; }
    public void setGroupChangeInfoList(List<V2TIMGroupChangeInfo> l) { groupChangeInfoList = l; }
    public List<V2TIMGroupMemberChangeInfo> getMemberChangeInfoList() { return memberChangeInfoList; }
    public void setMemberChangeInfoList(List<V2TIMGroupMemberChangeInfo> l) { memberChangeInfoList = l; }
}
