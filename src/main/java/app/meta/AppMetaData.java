/*
 * Reads values from the app's manifest meta-data. getMetaData looks up any key through
 * PackageManager and keeps a lazily built static cache. getThemeColor reads one fixed key and
 * falls back to a default string, and getCacheDirPath returns the absolute path of the directory
 * FileUtilsKt.getLogDir gives. Both meta-data readers strip one trailing '@' from the stored
 * string.
 */
package app.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rallato.library.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import app.util4.FileUtilsKt;

public class AppMetaData {

    /**
     * Created on the first getMetaData call and shared by all callers; it holds only keys whose
     * lookup produced a non-null string.
     */
    public static Map<String, String> metaDataCache;

    /**
     * 获得AndroidManifest.xml 中的meta值
     */
    public static String getMetaData(Context context, String key) {
        if (metaDataCache == null) {
            metaDataCache = new HashMap<>();
        }

        // A key absent from the cache is looked up again on every call, so a missing or non-string
        // entry costs a PackageManager query each time.
        String value = metaDataCache.get(key);
        if (value == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        value = appInfo.metaData.getString(key);
                        // Removes exactly one trailing '@': a stored "abc@" becomes "abc", and
                        // "abc@@" becomes "abc@".
                        if (value != null && value.endsWith("@")){
                            value = value.substring(0, value.length() - 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value != null) {
                // 缓存起来
                metaDataCache.put(key, value);
            }
        }
        // Callers get "" for a missing key, a value that is not a string (Bundle.getString yields
        // null for it) or any lookup exception, never null.
        return value == null ? "" : value;
    }

    /**
     * 获得缓存文件夹路径
     */
    public static String getCacheDirPath(Context context) {
        return FileUtilsKt.getLogDir(context).getAbsolutePath();
    }

    /**
     * 获得主题颜色
     */
    public static String getThemeColor() {
        String value = "3e59cc";
        try {
            PackageManager packageManager = BaseApplication.instance.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(BaseApplication.instance.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    String color = appInfo.metaData.getString("com.theme.color");
                    if (color != null) {
                        value = color.endsWith("@") ? color.substring(0, color.length() - 1) : color;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "#"+value;
    }
}
