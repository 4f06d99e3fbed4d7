// Stand-in for the Aliyun player's logger (com.cicada.player.utils.Logger, part of AliyunPlayer),
// which is not served on Maven Central and logs from its native player core. It only keeps the
// console switch and the level.
package com.cicada.player.utils;

import android.content.Context;

public final class Logger {
    public enum LogLevel {
        AF_LOG_LEVEL_NONE, AF_LOG_LEVEL_FATAL, AF_LOG_LEVEL_ERROR, AF_LOG_LEVEL_WARNING,
        AF_LOG_LEVEL_INFO, AF_LOG_LEVEL_DEBUG, AF_LOG_LEVEL_TRACE
    }

    private static final Logger INSTANCE = new Logger();

    private volatile boolean consoleLog;
    private volatile LogLevel level = LogLevel.AF_LOG_LEVEL_INFO;

    private Logger() {
    }

    public static Logger getInstance(Context context) {
        return INSTANCE;
    }

    public void enableConsoleLog(boolean enable) { consoleLog = enable; }
    public boolean isConsoleLogEnabled() { return consoleLog; }
    public void setLogLevel(LogLevel level) { this.level = level; }
    public LogLevel getLogLevel() { return level; }
}
