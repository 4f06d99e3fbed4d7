// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// A page of group members.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMemberInfoResult {
    private List<V2TIMGroupMemberFullInfo> memberInfoList = new ArrayList<>();
    private long nextSeq;

    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() { return memberInfoList; }
    public void setMemberInfoList(List<V2TIMGroupMemberFullInfo> list) { memberInfoList = list; }
    public long getNextSeq() { return nextSeq; }
    public void setNextSeq(long nextSeq) { this.nextSeq = nextSeq; }
}
