// Stand-in for OkServer (com.lzy.net:okserver), the download/upload manager on top of OkGo, which is
// not served on Maven Central. Transfers really run through the OkHttp client that OkGo holds.
// OkUpload keeps the upload tasks by tag (the map is live: callers may put into it) and their pool.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.task.PriorityThreadPool;
import com.lzy.okserver.upload.UploadTask;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class OkUpload {
    private static final OkUpload INSTANCE = new OkUpload();

    private final Map<String, UploadTask<?>> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private final PriorityThreadPool threadPool = new PriorityThreadPool(1, "OkUpload");

    private OkUpload() {
    }

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        Map<String, UploadTask<?>> map = getInstance().taskMap;
        synchronized (map) {
            UploadTask<T> task = (UploadTask<T>) map.get(tag);
            if (task == null) {
                task = new UploadTask<>(tag, request);
                map.put(tag, task);
            }
            return task;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> restore(Progress progress) {
        Map<String, UploadTask<?>> map = getInstance().taskMap;
        synchronized (map) {
            UploadTask<T> task = (UploadTask<T>) map.get(progress.tag);
            if (task == null) {
                task = new UploadTask<>(progress);
                map.put(progress.tag, task);
            }
            return task;
        }
    }

    public UploadTask<?> getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    public boolean hasTask(String tag) {
        return tag != null && taskMap.containsKey(tag);
    }

    public UploadTask<?> removeTask(String tag) {
        return tag == null ? null : taskMap.remove(tag);
    }

    public Map<String, UploadTask<?>> getTaskMap() {
        return taskMap;
    }

    public PriorityThreadPool getThreadPool() {
        return threadPool;
    }
}
