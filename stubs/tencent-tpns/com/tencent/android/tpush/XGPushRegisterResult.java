// Stand-in for Tencent TPNS push (com.tencent.android.tpush), which is not served on Maven Central and
// needs Tencent's push service, which does not exist here. A plain value holder.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
