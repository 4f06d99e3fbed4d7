/*
 * Receives vivo push callbacks. A clicked notification's content string is forwarded to the file
 * manager's click handler. A new registration id is reported through reportDeviceToken with 2
 * inside a runWhenInitialized callback, and success, failure or error is logged. Unlike the Meizu
 * and Xiaomi receivers, the click path does not call QPushUtils.
 */
package com.rallato.clientapp.qim.api.thirdpush.vendor.vivo;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import api.QimSdk;
import api.QimManager;

import app.stats.InitCallback;

public class QOpenClientPushMessageReceiver extends OpenClientPushMessageReceiver {

  private static final String TAG = "QIM.QOpenClientPushMessageReceiver";

  @Override
  public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
    Log.i(TAG, "onNotificationClicked，UPSNotificationMessage: %s" + upsNotificationMessage);
    QimSdk.fileManager.handleNotificationClick(context, upsNotificationMessage.getContent(), "");
  }

  @Override
  public void onReceiveRegId(Context context, String regId) {
    Log.i(TAG, "onReceiveRegId， regId: " + regId);
    QimManager.getInstance().runWhenInitialized(new InitCallback() {
      @Override
      public void onInitialized() {
        // regId is this method's parameter, so the value reported is exactly the one received in
        // this call.
        QimSdk.fileManager.reportDeviceToken(regId, 2)
                .subscribe(data -> {
                  if (data) {
                    Log.i(TAG, "reqReportDeviceToken success， token: " + regId);
                  } else {
                    Log.i(TAG, "reqReportDeviceToken fail， token: " + regId);
                  }
                }, e -> {
                  Log.e(TAG, "reqReportDeviceToken fail， error: ", e);
                });
      }
    });
  }
}
