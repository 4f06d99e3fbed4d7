// Stand-in for OkGo (com.lzy.net:okgo), which is not served on Maven Central. It is a small HTTP
// layer written on the OkHttp client that the app configures: requests really go out through OkHttp.
// Progress is the state record of one download or upload task; status 5 (FINISH) means done.
package com.lzy.okgo.model;

import android.content.ContentValues;
import android.os.SystemClock;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public static final String TAG = "tag";
    public static final String URL = "url";
    public static final String FOLDER = "folder";
    public static final String FILE_PATH = "filePath";
    public static final String FILE_NAME = "fileName";
    public static final String FRACTION = "fraction";
    public static final String TOTAL_SIZE = "totalSize";
    public static final String CURRENT_SIZE = "currentSize";
    public static final String STATUS = "status";
    public static final String PRIORITY = "priority";
    public static final String DATE = "date";

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient long speed;
    public int status = NONE;
    public int priority;
    public long date = System.currentTimeMillis();
    public transient Request<?, ? extends Request> request;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    public transient Throwable exception;

    private transient long lastRefreshTime = SystemClock.elapsedRealtime();
    private transient long bytesSinceRefresh;

    public Progress() {
    }

    /**
     * Adds written bytes; returns true when REFRESH_TIME has passed since the last report, after
     * updating fraction and speed.
     */
    public boolean addBytes(long written, int refreshMillis) {
        currentSize += written;
        bytesSinceRefresh += written;
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastRefreshTime;
        fraction = totalSize > 0 ? Math.min(1f, currentSize * 1.0f / totalSize) : 0f;
        if (diff >= refreshMillis || (totalSize > 0 && currentSize >= totalSize)) {
            speed = diff > 0 ? bytesSinceRefresh * 1000 / diff : 0;
            bytesSinceRefresh = 0;
            lastRefreshTime = now;
            return true;
        }
        return false;
    }

    /** The fields that change while a task runs, keyed by column name. */
    public static ContentValues buildUpdateContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put(FRACTION, progress.fraction);
        values.put(TOTAL_SIZE, progress.totalSize);
        values.put(CURRENT_SIZE, progress.currentSize);
        values.put(STATUS, progress.status);
        values.put(PRIORITY, progress.priority);
        values.put(DATE, progress.date);
        values.put(FILE_PATH, progress.filePath);
        values.put(FILE_NAME, progress.fileName);
        return values;
    }

    /** Applies values made by buildUpdateContentValues. */
    public void apply(ContentValues values) {
        if (values == null) return;
        if (values.containsKey(FRACTION)) fraction = values.getAsFloat(FRACTION);
        if (values.containsKey(TOTAL_SIZE)) totalSize = values.getAsLong(TOTAL_SIZE);
        if (values.containsKey(CURRENT_SIZE)) currentSize = values.getAsLong(CURRENT_SIZE);
        if (values.containsKey(STATUS)) status = values.getAsInteger(STATUS);
        if (values.containsKey(PRIORITY)) priority = values.getAsInteger(PRIORITY);
        if (values.containsKey(DATE)) date = values.getAsLong(DATE);
        if (values.containsKey(FILE_PATH)) filePath = values.getAsString(FILE_PATH);
        if (values.containsKey(FILE_NAME)) fileName = values.getAsString(FILE_NAME);
    }

    /** Stores this record again wherever it is kept (download or upload records). */
    public void update() {
        DownloadManager.getInstance().updateIfPresent(this);
        UploadManager.getInstance().updateIfPresent(this);
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize
                + ", filePath=" + filePath + ", url=" + url + "}";
    }
}
