// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Chat screen looks; plain fields.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBackgroundResId;
    public int titleBarStyle;
    public boolean titleCenter;
    public boolean hideKeyboardOnEnterConsult;
    public int inputTextColor;
    public String rightAvatar;
}
