// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// UploadManager holds the upload task records (in memory here, not in a database).
package com.lzy.okgo.db;

public final class UploadManager extends ProgressStore {
    private static final UploadManager INSTANCE = new UploadManager();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }
}
