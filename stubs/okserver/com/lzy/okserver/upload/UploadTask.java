// Stand-in for OkServer (com.lzy.net:okserver), the download/upload manager on top of OkGo, which is
// not served on Maven Central. Transfers really run through the OkHttp client that OkGo holds.
// An UploadTask sends its request on OkUpload's thread pool, reporting upload progress from the
// request body, and converts the answer with the request's converter. Subclasses may replace run()
// and pause(); they see progress and listeners. Listener calls are posted to the main thread.
package com.lzy.okserver.upload;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.task.PriorityThreadPool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadTask<T> implements Runnable {
    public Progress progress;
    protected final Map<Object, UploadListener<T>> listeners = new LinkedHashMap<>();
    private volatile PriorityThreadPool.PriorityRunnable queued;
    private volatile okhttp3.Call rawCall;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.request = request;
    }

    public UploadTask(Progress progress) {
        this.progress = progress;
    }

    public UploadTask<T> priority(int priority) { progress.priority = priority; return this; }
    public UploadTask<T> extra1(java.io.Serializable v) { progress.extra1 = v; return this; }
    public UploadTask<T> extra2(java.io.Serializable v) { progress.extra2 = v; return this; }
    public UploadTask<T> extra3(java.io.Serializable v) { progress.extra3 = v; return this; }

    public UploadTask<T> save() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(UploadListener<T> listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.values().remove(listener);
            }
        }
    }

    public void unRegister(String tag) {
        if (tag != null) {
            synchronized (listeners) {
                listeners.remove(tag);
            }
        }
    }

    protected List<UploadListener<T>> listenerSnapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    /** Queues the task unless it is already waiting, running or finished. */
    public UploadTask<T> start() {
        // This stub puts the task into OkUpload's task map itself when the tag is missing and does
        // not check that save() was called. OkServer's UploadTask.start() instead throws an
        // IllegalStateException unless the task is already in OkUpload's map and its Progress is
        // stored in UploadManager.
        if (OkUpload.getInstance().getTask(progress.tag) == null) {
            OkUpload.getInstance().getTaskMap().put(progress.tag, this);
        }
        int s = progress.status;
        if (s == Progress.WAITING || s == Progress.LOADING || s == Progress.FINISH) {
            OkLogger.w("the task with tag " + progress.tag + " is already waiting, uploading or finished");
            return this;
        }
        progress.status = Progress.WAITING;
        final Progress p = progress;
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<T> l : listenerSnapshot()) l.onStart(p);
        });
        PriorityThreadPool.PriorityRunnable r = new PriorityThreadPool.PriorityRunnable(progress.priority, this);
        queued = r;
        OkUpload.getInstance().getThreadPool().execute(r);
        return this;
    }

    public void restart() {
        pause();
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.exception = null;
        save();
        start();
    }

    public void pause() {
        OkUpload.getInstance().getThreadPool().remove(queued);
        int s = progress.status;
        if (s == Progress.WAITING) {
            progress.status = Progress.PAUSE;
            progress.speed = 0;
            save();
            postProgress();
        } else if (s == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            progress.speed = 0;
            okhttp3.Call c = rawCall;
            if (c != null) c.cancel();
        } else {
            OkLogger.w("only waiting or uploading tasks can be paused, status=" + s);
        }
    }

    public UploadTask<T> remove() {
        pause();
        UploadManager.getInstance().delete(progress.tag);
        OkUpload.getInstance().removeTask(progress.tag);
        final List<UploadListener<T>> snapshot = listenerSnapshot();
        synchronized (listeners) {
            listeners.clear();
        }
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<T> l : snapshot) l.onRemove(progress);
        });
        return this;
    }

    private void postProgress() {
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<T> l : listenerSnapshot()) l.onProgress(progress);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (progress.status != Progress.WAITING) return;
        progress.status = Progress.LOADING;
        progress.exception = null;
        Request<T, ? extends Request> request = (Request<T, ? extends Request>) progress.request;
        if (request == null) {
            fail(new IllegalStateException("the task has no request"));
            return;
        }
        request.uploadInterceptor(p -> {
            progress.currentSize = p.currentSize;
            progress.totalSize = p.totalSize;
            progress.fraction = p.fraction;
            progress.speed = p.speed;
            if (progress.status == Progress.LOADING) {
                save();
                postProgress();
            }
        });
        okhttp3.Response response = null;
        try {
            rawCall = request.getRawCall();
            if (progress.status != Progress.LOADING) rawCall.cancel();
            response = rawCall.execute();
            if (!response.isSuccessful()) throw new HttpException(response.code(), response.message());
            Converter<T> converter = request.getConverter();
            final T body = converter == null ? null : converter.convertResponse(response);
            progress.status = Progress.FINISH;
            progress.fraction = 1f;
            progress.speed = 0;
            save();
            HttpUtils.runOnUiThread(() -> {
                for (UploadListener<T> l : listenerSnapshot()) {
                    l.onProgress(progress);
                    l.onFinish(body, progress);
                }
            });
        } catch (Throwable t) {
            if (progress.status == Progress.PAUSE) {
                save();
                postProgress();
            } else {
                fail(t);
            }
        } finally {
            if (response != null) response.close();
            rawCall = null;
        }
    }

    private void fail(Throwable t) {
        progress.status = Progress.ERROR;
        progress.speed = 0;
        progress.exception = t;
        save();
        HttpUtils.runOnUiThread(() -> {
            for (UploadListener<T> l : listenerSnapshot()) {
                l.onProgress(progress);
                l.onError(progress);
            }
        });
    }
}
