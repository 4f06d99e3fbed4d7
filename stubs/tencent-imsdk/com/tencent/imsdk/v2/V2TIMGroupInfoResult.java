// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// One group lookup result.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    private int resultCode;
    private String resultMessage;
    private V2TIMGroupInfo groupInfo;

    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public String getResultMessage() { return resultMessage; }
    public void setResultMessage(String m) { resultMessage = m; }
    public V2TIMGroupInfo getGroupInfo() { return groupInfo; }
    public void setGroupInfo(V2TIMGroupInfo groupInfo) { this.groupInfo = groupInfo; }
}
