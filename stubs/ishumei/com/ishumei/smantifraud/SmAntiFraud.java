// Stand-in for the Shumei anti-fraud SDK (com.ishumei), which is not served on Maven Central and
// needs its native library and Shumei's service, neither of which exists here. create() keeps the options; no device ID is ever issued, so getDeviceId gives "" and a
// registered callback is told onError(ERROR_NOT_AVAILABLE) at once.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SmAntiFraud {
    /** Error code given to callbacks: the service is not available here. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static volatile SmOption option;

    private SmAntiFraud() {
    }

    /** Receives the device ID issued by the server. */
    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    /** Marker for extra collectors added to the options. */
    public interface SubCollector {
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String area;
        private final Set<String> notCollect = new HashSet<>();
        private final List<Object> subCollectors = new ArrayList<>();

        public String getOrganization() { return organization; }
        public void setOrganization(String organization) { this.organization = organization; }
        public String getAppId() { return appId; }
        public void setAppId(String appId) { this.appId = appId; }
        public String getPublicKey() { return publicKey; }
        public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
        public String getArea() { return area; }
        public void setArea(String area) { this.area = area; }

        public void setNotCollect(Set<String> items) {
            notCollect.clear();
            if (items != null) notCollect.addAll(items);
        }

        public Set<String> getNotCollect() {
            return Collections.unmodifiableSet(notCollect);
        }

        public void addSubCollectors(Object collector) {
            if (collector != null) subCollectors.add(collector);
        }

        public List<Object> getSubCollectors() {
            return Collections.unmodifiableList(subCollectors);
        }
    }

    public static boolean create(Context context, SmOption opt) {
        option = opt;
        return true;
    }

    public static SmOption getOption() {
        return option;
    }

    public static String getDeviceId() {
        return "";
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE);
        }
    }
}
