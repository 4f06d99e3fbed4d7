// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Result for one member of a group operation.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    public static final int OPERATION_RESULT_FAIL = 0;
    public static final int OPERATION_RESULT_SUCC = 1;

    private String memberID;
    private int result;

    public String getMemberID() { return memberID; }
    public void setMemberID(String id) { memberID = id; }
    public int getResult() { return result; }
    public void setResult(int r) { result = r; }
}
