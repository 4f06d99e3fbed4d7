// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. One
// piece of player information.
package com.aliyun.player.bean;

public class InfoBean {
    private InfoCode code = InfoCode.Unknown;
    private long extraValue;
    private String extraMsg;

    public InfoCode getCode() { return code; }
    public void setCode(InfoCode code) { this.code = code; }
    public long getExtraValue() { return extraValue; }
    public void setExtraValue(long v) { extraValue = v; }
    public String getExtraMsg() { return extraMsg; }
    public void setExtraMsg(String v) { extraMsg = v; }
}
