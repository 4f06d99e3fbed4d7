// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which is not served on Maven Central and needs
// its native library and Tencent's IM service; V2TIMStandIn is the small in-process IM that replaces them.
// Offline push settings of a message; plain values.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private byte[] ext;
    private String oppoChannelID;
    private String xiaoMiChannelID;
    private String vivoCategory;
    private String huaWeiCategory;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public byte[] getExt() { return ext; }
    public void setExt(byte[] ext) { this.ext = ext; }
    public void setAndroidOPPOChannelID(String id) { oppoChannelID = id; }
    public void setAndroidXiaoMiChannelID(String id) { xiaoMiChannelID = id; }
    public void setAndroidVIVOCategory(String c) { vivoCategory = c; }
    public void setAndroidHuaWeiCategory(String c) { huaWeiCategory = c; }
}
