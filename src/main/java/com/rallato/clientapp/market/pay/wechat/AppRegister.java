/*
 * On every broadcast it receives, this receiver first reports the broadcast to the analytics
 * push-tracking helper. It then registers the app id found under com.wechat.app_id with a newly
 * created WeChat API instance.
 */
package com.rallato.clientapp.market.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallato.library.BaseApplication;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.meta.AppMetaData;

/**
 * 注册至微信
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // 将应用id注册到微信
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // The id is looked up through the application-wide context rather than the context passed
        // to onReceive.
        msgApi.registerApp(AppMetaData.getMetaData(BaseApplication.appContext, "com.wechat.app_id"));
    }

}
