// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
package com.lzy.okgo.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;

import java.io.Closeable;
import java.net.URLDecoder;

public final class HttpUtils {
    private HttpUtils() {
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            OkGo.getInstance().getDelivery().post(runnable);
        }
    }

    /** File name from Content-Disposition, else the last URL path segment, else a timestamp name. */
    public static String getNetFileName(okhttp3.Response response, String url) {
        String name = null;
        if (response != null) {
            String cd = response.header("Content-Disposition");
            if (cd != null) {
                int i = cd.toLowerCase().indexOf("filename=");
                if (i >= 0) {
                    name = cd.substring(i + 9).replace("\"", "").trim();
                    int semi = name.indexOf(';');
                    if (semi >= 0) name = name.substring(0, semi);
                }
            }
        }
        if (TextUtils.isEmpty(name) && url != null) {
            String path = url;
            int q = path.indexOf('?');
            if (q >= 0) path = path.substring(0, q);
            int h = path.indexOf('#');
            if (h >= 0) path = path.substring(0, h);
            int slash = path.lastIndexOf('/');
            name = slash >= 0 ? path.substring(slash + 1) : path;
        }
        if (!TextUtils.isEmpty(name)) {
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (Exception ignored) {
            }
        }
        return TextUtils.isEmpty(name) ? "nofilename_" + System.currentTimeMillis() : name;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
