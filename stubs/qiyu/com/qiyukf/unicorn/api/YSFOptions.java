// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Options handed to Unicorn.config; plain fields.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public OnMessageItemClickListener onMessageItemClickListener;
    public SDKEvents sdkEvents;
    public UICustomization uiCustomization;
}
