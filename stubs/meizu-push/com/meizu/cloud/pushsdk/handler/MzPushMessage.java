// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk), which is not served on Maven Central and
// needs the Flyme push service, which does not exist here. A pushed message; a plain value holder.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String title;
    private String content;
    private String selfDefineContentString;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSelfDefineContentString() { return selfDefineContentString; }
    public void setSelfDefineContentString(String s) { this.selfDefineContentString = s; }
}
