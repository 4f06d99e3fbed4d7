// Stand-in for OkServer (com.lzy.net:okserver), the download/upload manager on top of OkGo, which is
// not served on Maven Central. Transfers really run through the OkHttp client that OkGo holds.
// OkDownload keeps the download tasks by tag, the default folder and the thread pool they run on.
package com.lzy.okserver;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.PriorityThreadPool;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    private final PriorityThreadPool threadPool = new PriorityThreadPool(3, "OkDownload");
    private volatile String folder;

    private OkDownload() {
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** A new task for this tag, or the one already kept under it. */
    public static DownloadTask request(String tag, Request<?, ? extends Request> request) {
        Map<String, DownloadTask> map = getInstance().taskMap;
        synchronized (map) {
            DownloadTask task = map.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                map.put(tag, task);
            }
            return task;
        }
    }

    /** The task kept under progress.tag, or a new one built from the record. */
    public static DownloadTask restore(Progress progress) {
        Map<String, DownloadTask> map = getInstance().taskMap;
        synchronized (map) {
            DownloadTask task = map.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                map.put(progress.tag, task);
            }
            return task;
        }
    }

    public DownloadTask getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    public boolean hasTask(String tag) {
        return tag != null && taskMap.containsKey(tag);
    }

    public void addTask(String tag, DownloadTask task) {
        if (tag != null && task != null) taskMap.put(tag, task);
    }

    public DownloadTask removeTask(String tag) {
        return tag == null ? null : taskMap.remove(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public PriorityThreadPool getThreadPool() {
        return threadPool;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /** The set folder, else <external files>/download, else <cache>/download, else the temp dir. */
    public String getFolder() {
        if (folder != null) return folder;
        Context ctx = OkGo.getInstance().getContext();
        File base = null;
        if (ctx != null) {
            base = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (base == null) base = new File(ctx.getCacheDir(), "download");
        }
        if (base == null) base = new File(System.getProperty("java.io.tmpdir"), "okdownload");
        return base.getAbsolutePath();
    }
}
