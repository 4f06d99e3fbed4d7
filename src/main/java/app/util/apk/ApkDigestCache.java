/*
 * Computes a digest of the installed APK file, located through ApplicationInfo.sourceDir, and
 * caches it in a static field for the life of the process.
 */
package app.util.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

import app.util.digest.FileDigest;

/**
 * apk摘要
 */

public class ApkDigestCache {

    /**
     * 获取apk路径
     *
     * @param context 上下文
     * @return apk路径
     */
    private static String getSourceDir(Context context) {
        // Any Throwable while reading application info is printed and reported as null.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String cachedApkHash;

    public static String getApkHash(Context context) {
        // The checksum is preferred and MD5 is tried only when it is null; if both are null
        // nothing is cached and the next call computes again.
        if (cachedApkHash == null) {
            cachedApkHash = computeApkChecksum(context);
            if (cachedApkHash == null) {
                cachedApkHash = computeApkMd5(context);
            }
        }
        return cachedApkHash;
    }

    public static String computeApkMd5(Context context) {
        String sourceDir = getSourceDir(context);
        return FileDigest.getFileMd5(new File(sourceDir));
    }

    public static String computeApkChecksum(Context context) {
        String sourceDir = getSourceDir(context);
        return FileDigest.getFileChecksum(new File(sourceDir));
    }
}
