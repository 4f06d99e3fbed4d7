// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog), which is not served on Maven Central and
// needs its native library (libmarsxlog) that cannot load on the JVM. This Log front end keeps the
// same static calls; messages go to the installed LogImp, or to android.util.Log when none is set.
package com.tencent.mars.xlog;

import java.util.IllegalFormatException;

public final class Log {
    /** Receiver of formatted messages; Xlog is the one the app installs. */
    public interface LogImp {
        void logV(String tag, String message);

        void logD(String tag, String message);

        void logI(String tag, String message);

        void logW(String tag, String message);

        void logE(String tag, String message);

        void appenderFlush();

        void appenderClose();
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen = true;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static boolean isConsoleLogOpen() {
        return consoleLogOpen;
    }

    public static void appenderFlush() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush();
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void v(String tag, String format, Object... args) {
        String msg = format(format, args);
        LogImp imp = logImp;
        if (imp != null) imp.logV(tag, msg); else android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        String msg = format(format, args);
        LogImp imp = logImp;
        if (imp != null) imp.logD(tag, msg); else android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        String msg = format(format, args);
        LogImp imp = logImp;
        if (imp != null) imp.logI(tag, msg); else android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        String msg = format(format, args);
        LogImp imp = logImp;
        if (imp != null) imp.logW(tag, msg); else android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        String msg = format(format, args);
        LogImp imp = logImp;
        if (imp != null) imp.logE(tag, msg); else android.util.Log.e(tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        e(tag, format(format, args) + "  " + android.util.Log.getStackTraceString(tr));
    }

    /**
     * Formats like String.format when arguments are given; a Throwable argument that the format
     * does not use is appended with its stack trace, and a bad format falls back to joining.
     */
    static String format(String format, Object... args) {
        String base = format == null ? "null" : format;
        if (args == null || args.length == 0) {
            return base;
        }
        String out;
        try {
            out = String.format(base, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(base);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            out = sb.toString();
        }
        Object last = args[args.length - 1];
        if (last instanceof Throwable && !base.contains("%")) {
            out = out + "\n" + android.util.Log.getStackTraceString((Throwable) last);
        }
        return out;
    }
}
