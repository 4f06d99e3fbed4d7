/*
 * Receives Meizu push callbacks and passes them into the IM SDK. A notification click is first
 * reported to the analytics helper, then its self-defined content string goes both to the file
 * manager's click handler and to QPushUtils.handleExtPayload. A successful registration hands the
 * push id to reportDeviceToken inside a runWhenInitialized callback, and the outcome is only
 * logged. The switch, unregister, tag and alias callbacks do nothing.
 */
package com.rallato.clientapp.qim.api.thirdpush.vendor.mz;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mars.xlog.Log;

import app.push.third.QPushUtils;

import api.QimSdk;
import api.QimManager;

import app.stats.InitCallback;

public class QMzPushReceiver extends MzPushMessageReceiver {

    private static final String TAG = "QIM.QMzPushReceiver";

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

        // Analytics tracking runs only when both the context and the message are present.
        if(null != context && null != mzPushMessage){
            PushAutoTrackHelper.trackMeizuAppOpenNotification(mzPushMessage.getSelfDefineContentString(),mzPushMessage.getTitle(),mzPushMessage.getContent(),null) ;
        }
        super.onNotificationClicked(context, mzPushMessage);

        Log.i(TAG, "onNotificationClicked，mzPushMessage: %s" + mzPushMessage);
        String extPayload = mzPushMessage.getSelfDefineContentString();
        // The same extension payload feeds two consumers: the file manager's click handler, with
        // an empty third argument, and then QPushUtils for its own handling.
        QimSdk.fileManager.handleNotificationClick(context, extPayload, "");
        QPushUtils.handleExtPayload(extPayload);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // "200" is the Meizu SDK's success code (BasicPushStatus.SUCCESS_CODE).
        if (!"200".equals(registerStatus.getCode())) {
            Log.e(TAG, "onRegisterStatus fail, status: " + registerStatus);
            return;
        }
        // Kept effectively final so the InitCallback and both subscribe lambdas can capture it.
        String pushId = registerStatus.getPushId();
        QimManager.getInstance().runWhenInitialized(new InitCallback() {
            @Override
            public void onInitialized() {
                // This receiver passes 4 as the second argument, where the vivo receiver passes 2
                // and the Xiaomi receiver passes 0 to the same call.
                QimSdk.fileManager.reportDeviceToken(pushId, 4)
                        .subscribe(data -> {
                            // A false result and an error both end in a log line only; the token
                            // is not retried or stored here.
                            if (data) {
                                Log.i(TAG, "reqReportDeviceToken success， token: " + pushId);
                            } else {
                                Log.i(TAG, "reqReportDeviceToken fail， token: " + pushId);
                            }
                        }, e -> {
                            Log.e(TAG, "reqReportDeviceToken fail， error: ", e);
                        });
            }
        });
    }

    /**
     * Left empty, so push switch status is not acted on.
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
