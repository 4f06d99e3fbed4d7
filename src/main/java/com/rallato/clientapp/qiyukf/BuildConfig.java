package com.rallato.clientapp.qiyukf;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.rallato.clientapp.qiyukf";
    public static final String BUILD_TYPE = "release";
    public static final boolean LOG_DEBUG = false;
    public static final String BASE_URL = "release";
    public static final String qiyu_app_key = "YOUR_QIYU_APP_KEY";
}
