// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which is not served on Maven Central and needs
// the Xiaomi push service, which does not exist here. A pushed message; a plain value holder.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String topic;
    private String alias;
    private String title;
    private String content;
    private String description;
    private Map<String, String> extra = new HashMap<>();

    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }
}
