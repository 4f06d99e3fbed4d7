package com.rallato.clientapp.qim.api.common.tim;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.mars.xlog.Log;

/**
 * A callback for SDK calls whose result nobody waits for: failures are logged.
 */
public class V2TIMCallbackAdapter implements V2TIMCallback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String desc) {
        Log.i("QIM.TimApiGlobalHelper", "tim call failed code:%s desc:%s", code, desc);
    }
}
