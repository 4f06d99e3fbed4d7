// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. A video
// URL; a plain value holder.
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
}
