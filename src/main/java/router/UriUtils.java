package router;

import android.net.Uri;

/**
 * Route keys: scheme, host and path joined by "-", so qzd://app/openHome?position=1 has the key
 * "qzd-app-/openHome" (the form RouteTable registers). A missing part counts as empty.
 */
public class UriUtils {
    public static String getKey(Uri uri) {
        return orEmpty(uri.getScheme()) + "-" + orEmpty(uri.getHost()) + "-" + orEmpty(uri.getPath());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
