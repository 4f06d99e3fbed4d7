// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// One page of the members who read (or did not read) a group message; plain values.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupMessageReadMemberList {
    long nextSeq;
    boolean finished;
    final List<V2TIMGroupMemberInfo> memberInfoList = new ArrayList<>();

    public long getNextSeq() { return nextSeq; }
    public boolean isFinished() { return finished; }
    public List<V2TIMGroupMemberInfo> getMemberInfoList() { return memberInfoList; }
}
