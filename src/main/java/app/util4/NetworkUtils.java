/*
 * Reports on the active network from ConnectivityManager's active NetworkInfo. getNetworkType maps
 * it to one of three int codes. The boolean checks each fetch it again through
 * getActiveNetworkInfo2, which returns null for a null context or a missing service.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

public final class NetworkUtils {
    /**
     * Codes returned by getNetworkType; ethernet also counts as NETWORK_WIFI.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Unlike the boolean checks, this method needs a non-null context and service. No active
     * network, or any type other than wifi, ethernet or mobile, yields NETWORK_NONE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetwork != null) {
            int type = activeNetwork.getType();
            if (ConnectivityManager.TYPE_WIFI == type
                    || ConnectivityManager.TYPE_ETHERNET == type) {
                return NETWORK_WIFI;
            } else if (ConnectivityManager.TYPE_MOBILE == type) {
                return NETWORK_MOBILE;
            }
        }

        return NETWORK_NONE;
    }


    @SuppressLint("MissingPermission")
    @Nullable
    private static NetworkInfo getActiveNetworkInfo2(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Whether the network is connected is not checked here; the callers below test that.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(@Nullable Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(@Nullable Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(@Nullable Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiNetwork(@Nullable Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // These type checks compare the raw type, so ethernet counts as neither wifi nor mobile
        // here, unlike in getNetworkType.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
