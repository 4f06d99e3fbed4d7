// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. One
// stream (definition) of a video; a plain value holder.
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type { TYPE_VIDEO, TYPE_AUDIO, TYPE_SUBTITLE, TYPE_VOD }

    private int index;
    private Type type = Type.TYPE_VOD;
    private String description;
    private String vodDefinition;
    private int videoWidth;
    private int videoHeight;
    private int videoBitrate;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String d) { description = d; }
    public String getVodDefinition() { return vodDefinition; }
    public void setVodDefinition(String d) { vodDefinition = d; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int w) { videoWidth = w; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int h) { videoHeight = h; }
    public int getVideoBitrate() { return videoBitrate; }
    public void setVideoBitrate(int b) { videoBitrate = b; }
}
