// Stand-in for Tencent Mars xlog's Xlog appender, which writes encrypted log files through a
// native library that cannot load on the JVM. Here open() only records its settings and every
// message at or above the opened level goes to android.util.Log; no files are written.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static volatile int level = LEVEL_VERBOSE;
    private static volatile String logDir;
    private static volatile String namePrefix;

    /** Records the level, directory and name prefix; nothing is opened. */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String nameprefix, String pubkey) {
        Xlog.level = level;
        Xlog.logDir = logDir;
        Xlog.namePrefix = nameprefix;
    }

    public static int getLevel() {
        return level;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getNamePrefix() {
        return namePrefix;
    }

    @Override
    public void logV(String tag, String message) {
        if (level <= LEVEL_VERBOSE) android.util.Log.v(tag, message);
    }

    @Override
    public void logD(String tag, String message) {
        if (level <= LEVEL_DEBUG) android.util.Log.d(tag, message);
    }

    @Override
    public void logI(String tag, String message) {
        if (level <= LEVEL_INFO) android.util.Log.i(tag, message);
    }

    @Override
    public void logW(String tag, String message) {
        if (level <= LEVEL_WARNING) android.util.Log.w(tag, message);
    }

    @Override
    public void logE(String tag, String message) {
        if (level <= LEVEL_ERROR) android.util.Log.e(tag, message);
    }

    @Override
    public void appenderFlush() {
    }

    @Override
    public void appenderClose() {
    }
}
