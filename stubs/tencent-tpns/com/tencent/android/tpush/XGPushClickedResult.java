// Stand-in for Tencent TPNS push (com.tencent.android.tpush), which is not served on Maven Central and
// needs Tencent's push service, which does not exist here. A plain value holder.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private long actionType;
    private String customContent;
    private String activityName;

    public long getActionType() { return actionType; }
    public void setActionType(long actionType) { this.actionType = actionType; }
    public String getCustomContent() { return customContent; }
    public void setCustomContent(String customContent) { this.customContent = customContent; }
    public String getActivityName() { return activityName; }
    public void setActivityName(String activityName) { this.activityName = activityName; }
}
