/*
 * Receives Xiaomi push callbacks and keeps the last reported registration token, alias, account,
 * topic and accept-time window in instance fields. After a successful registration it reports the
 * token to the IM server. Register results and command results can both overwrite regToken, and
 * the message callbacks refresh either the topic or the alias. A notification click clears the
 * tray and passes the message's "ext" extra to the file manager; when QPushUtils can build an
 * Intent from that extra, it starts the activity.
 */
package com.rallato.clientapp.qim.api.thirdpush.vendor.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import app.push.third.QPushUtils;

import api.QimSdk;
import api.QimManager;

import app.stats.InitCallback;

public class QXiaoMiPushReceiver extends PushMessageReceiver {

    private static final String TAG = "QIM.QXiaoMiPushReceiver";

    private String topic;
    private String alias;
    private String account;
    private String acceptTimeStart;
    private String acceptTimeEnd;
    private long pushAppId = 4183L;
    private String regToken;

    /**
     * Static accessor used from the anonymous callback to read the field rather than the local
     * variable of the same name that shadows it.
     */
    static String getRegToken(QXiaoMiPushReceiver instance) {
        return instance.regToken;
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String token = null;
        // With no arguments the token stays null, and that null is still stored and reported.
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        if ("register".equals(command)) {
            // Only a register result with code 0 updates the token; any other command or code is
            // ignored here.
            if (message.getResultCode() == 0L) {
                regToken = token;
                Log.i(TAG, "reqReportDeviceToken， token: " + token);
                // This local shadows the field and is what the log lines print, while the report
                // reads the field at the moment the callback runs. If onCommandResult replaces
                // regToken before then, the newer token is sent but the old one is logged.
                final String regToken = token;
                // 初始化完毕回调，向服务端上报token
                QimManager.getInstance().runWhenInitialized(new InitCallback() {
                    @Override
                    public void onInitialized() {
                        QimSdk.fileManager.reportDeviceToken(getRegToken(QXiaoMiPushReceiver.this), 0)
                                .subscribe(data -> {
                                    if (data) {
                                        Log.i(TAG, "reqReportDeviceToken success， token: " + regToken);
                                    } else {
                                        Log.i(TAG, "reqReportDeviceToken fail， token: " + regToken);
                                    }
                                }, e -> {
                                    Log.e(TAG, "reqReportDeviceToken fail， error: ", e);
                                });
                    }
                });
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null; for example, a reply with a single argument leaves
        // cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.i(TAG, "QIM Token:" + cmdArg1);
        if ("register".equals(command)) {
            // Each branch writes only on result code 0, and the unset commands store their
            // returned argument just as the set commands do.
            if (message.getResultCode() == 0L) {
                regToken = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command that reads two arguments: the start first, then
                // the end.
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // A non-empty topic takes precedence, so the alias is updated only for messages without a
        // topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        // 取消通知栏消息
        MiPushClient.clearNotification(context);
        Map<String, String> extra = message.getExtra();
        // A missing extra map gives an empty payload, while a map without an "ext" key gives null.
        String extPayload = (null != extra) ? extra.get("ext") : "";
        QimSdk.fileManager.handleNotificationClick(context, extPayload, "");
        Log.i(TAG, "onNotificationMessageClicked %s", extPayload);

        Intent intent = QPushUtils.parseIntent(extPayload);
        // When no Intent can be parsed nothing is started, but the click has already been passed
        // to the file manager above.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

}
