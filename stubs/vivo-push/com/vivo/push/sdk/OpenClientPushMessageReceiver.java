// Stand-in for the vivo push SDK (com.vivo.push), which is not served on Maven Central and needs the
// vivo push service, which does not exist here. Base of the app's receiver; the service never sends it anything, and
// a broadcast delivered to it by hand is ignored.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
