// Stand-in for the Baidu location SDK (com.baidu.location), which is not served on Maven Central and
// needs its native library and Baidu's location service, neither of which exists here. start() and requestLocation() answer each listener on the main
// thread with a BDLocation whose locType is TypeServerError: no location is available here.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public void start() {
        synchronized (this) {
            started = true;
        }
        deliverNoLocation();
    }

    public synchronized void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!isStarted()) return 1;
        deliverNoLocation();
        return 0;
    }

    private void deliverNoLocation() {
        main.post(() -> {
            List<BDAbstractLocationListener> copy;
            synchronized (LocationClient.this) {
                copy = new ArrayList<>(listeners);
            }
            for (BDAbstractLocationListener l : copy) {
                BDLocation location = new BDLocation();
                location.setLocType(BDLocation.TypeServerError);
                l.onReceiveLocation(location);
            }
        });
    }
}
