// Stand-in for Tencent TPNS push (com.tencent.android.tpush), which is not served on Maven Central and
// needs Tencent's push service, which does not exist here. A plain value holder.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private String title;
    private String content;
    private String customContent;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCustomContent() { return customContent; }
    public void setCustomContent(String customContent) { this.customContent = customContent; }
}
