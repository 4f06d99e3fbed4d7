// Stand-in for OkServer (com.lzy.net:okserver), the download/upload manager on top of OkGo, which is
// not served on Maven Central. Transfers really run through the OkHttp client that OkGo holds.
// A DownloadTask streams its URL into folder/tempFileName (or folder/fileName when no temp name is
// set), resuming with a Range request from the bytes already on disk, and renames the file to
// fileName when done. Progress is reported at most once per OkGo.REFRESH_TIME; all listener calls
// are posted to the main thread. Records are kept in DownloadManager (in memory).
package com.lzy.okserver.download;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.PriorityThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public Progress progress;
    protected final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    protected String tempFileName;
    protected String fileSuffix;
    private volatile PriorityThreadPool.PriorityRunnable queued;
    private volatile okhttp3.Call rawCall;

    public DownloadTask(String tag, Request<?, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask priority(int priority) { progress.priority = priority; return this; }
    public DownloadTask folder(String folder) { if (folder != null) progress.folder = folder; return this; }
    public DownloadTask fileName(String fileName) { if (fileName != null) progress.fileName = fileName; return this; }
    public DownloadTask tempFileName(String name) { tempFileName = name; return this; }

    /** Extension the final file name should end with; added (with a dot) when missing. */
    public DownloadTask fileSuffix(String suffix) { fileSuffix = suffix; return this; }

    public DownloadTask extra1(java.io.Serializable v) { progress.extra1 = v; return this; }
    public DownloadTask extra2(java.io.Serializable v) { progress.extra2 = v; return this; }
    public DownloadTask extra3(java.io.Serializable v) { progress.extra3 = v; return this; }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public synchronized DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    public synchronized void unRegister(DownloadListener listener) {
        if (listener != null) listeners.values().remove(listener);
    }

    public synchronized void unRegister(String tag) {
        if (tag != null) listeners.remove(tag);
    }

    protected synchronized List<DownloadListener> listenerSnapshot() {
        return new ArrayList<>(listeners.values());
    }

    /** Queues the task unless it is already waiting or running; a finished task re-reports. */
    public void start() {
        // In this stub, a task not yet kept in OkDownload is simply added under its tag, so
        // start() works without a prior save(). OkServer's DownloadTask instead throws
        // IllegalStateException when the task is missing from OkDownload or its record is missing
        // from DownloadManager.
        if (OkDownload.getInstance().getTask(progress.tag) == null) {
            OkDownload.getInstance().addTask(progress.tag, this);
        }
        int s = progress.status;
        if (s == Progress.WAITING || s == Progress.LOADING) {
            OkLogger.w("the task with tag " + progress.tag + " is already waiting or downloading");
            return;
        }
        if (s == Progress.FINISH) {
            File file = progress.filePath == null ? null : new File(progress.filePath);
            if (file != null && file.exists()) {
                postOnFinish(file);
                return;
            }
            resetProgress();
        }
        progress.status = Progress.WAITING;
        postOnStart();
        PriorityThreadPool.PriorityRunnable r = new PriorityThreadPool.PriorityRunnable(progress.priority, this);
        queued = r;
        OkDownload.getInstance().getThreadPool().execute(r);
    }

    /** Deletes what was downloaded and starts from the beginning. */
    public void restart() {
        pause();
        deleteFiles();
        resetProgress();
        save();
        start();
    }

    public void pause() {
        OkDownload.getInstance().getThreadPool().remove(queued);
        int s = progress.status;
        if (s == Progress.WAITING) {
            progress.status = Progress.PAUSE;
            progress.speed = 0;
            save();
            postOnProgress();
        } else if (s == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            okhttp3.Call c = rawCall;
            if (c != null) c.cancel();
        } else {
            OkLogger.w("only waiting or downloading tasks can be paused, status=" + s);
        }
    }

    public void remove() {
        remove(false);
    }

    public DownloadTask remove(boolean deleteFile) {
        pause();
        if (deleteFile) deleteFiles();
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        postOnRemove();
        return this;
    }

    private void resetProgress() {
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        progress.totalSize = -1;
        progress.exception = null;
    }

    private void deleteFiles() {
        if (progress.filePath != null) new File(progress.filePath).delete();
        File temp = tempFile();
        if (temp != null) temp.delete();
    }

    private File tempFile() {
        if (progress.folder == null) return null;
        if (!TextUtils.isEmpty(tempFileName)) return new File(progress.folder, tempFileName);
        if (!TextUtils.isEmpty(progress.fileName)) return new File(progress.folder, finalName(progress.fileName));
        return null;
    }

    private String finalName(String name) {
        if (TextUtils.isEmpty(fileSuffix)) return name;
        String ext = fileSuffix.startsWith(".") ? fileSuffix : "." + fileSuffix;
        return name.endsWith(ext) ? name : name + ext;
    }

    @Override
    public void run() {
        if (progress.status != Progress.WAITING) return;
        progress.status = Progress.LOADING;
        progress.exception = null;
        okhttp3.Response response = null;
        try {
            File folder = new File(progress.folder);
            if (!folder.exists() && !folder.mkdirs() && !folder.exists()) {
                throw new IOException("cannot create folder " + folder);
            }
            File target = tempFile();
            long start = target != null && target.exists() ? target.length() : 0;
            Request<?, ? extends Request> request = progress.request;
            okhttp3.Request.Builder builder = request != null
                    ? request.generateRawRequestBuilder()
                    : new okhttp3.Request.Builder().url(progress.url);
            if (start > 0) builder.header("Range", "bytes=" + start + "-");
            okhttp3.OkHttpClient client = request != null ? request.getClient() : OkGo.getInstance().getOkHttpClient();
            rawCall = client.newCall(builder.build());
            if (progress.status != Progress.LOADING) rawCall.cancel();
            response = rawCall.execute();
            if (response.code() == 416 && start > 0) {
                // Everything is already on disk.
                response.close();
                progress.totalSize = start;
                progress.currentSize = start;
                finish(target);
                return;
            }
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), response.message());
            }
            if (TextUtils.isEmpty(progress.fileName)) {
                progress.fileName = HttpUtils.getNetFileName(response, progress.url);
                target = tempFile();
            }
            boolean append = start > 0 && response.code() == 206;
            if (!append) start = 0;
            ResponseBody body = response.body();
            long length = body == null ? -1 : body.contentLength();
            progress.totalSize = length >= 0 ? start + length : -1;
            progress.currentSize = start;
            postOnProgress();
            if (body != null) {
                try (InputStream in = body.byteStream();
                     RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                    out.setLength(start);
                    out.seek(start);
                    byte[] buf = new byte[8192];
                    int n;
                    while (progress.status == Progress.LOADING && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        if (progress.addBytes(n, OkGo.REFRESH_TIME)) {
                            save();
                            postOnProgress();
                        }
                    }
                }
            }
            if (progress.status == Progress.PAUSE) {
                postPaused();
                return;
            }
            finish(target);
        } catch (Throwable t) {
            if (progress.status == Progress.PAUSE) {
                postPaused();
            } else {
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = t;
                save();
                postOnError();
            }
        } finally {
            if (response != null) response.close();
            rawCall = null;
        }
    }

    private void finish(File downloaded) throws IOException {
        File dest = new File(progress.folder, finalName(progress.fileName));
        if (downloaded != null && !downloaded.equals(dest)) {
            if (dest.exists() && !dest.delete()) throw new IOException("cannot replace " + dest);
            if (!downloaded.renameTo(dest)) throw new IOException("cannot rename to " + dest);
        } else if (downloaded == null) {
            new FileOutputStream(dest).close();
        }
        progress.filePath = dest.getAbsolutePath();
        progress.fileName = dest.getName();
        progress.status = Progress.FINISH;
        progress.fraction = 1f;
        progress.speed = 0;
        if (progress.totalSize < 0) progress.totalSize = dest.length();
        save();
        postOnFinish(dest);
    }

    private void postPaused() {
        progress.speed = 0;
        save();
        postOnProgress();
    }

    private void postOnStart() {
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : listenerSnapshot()) l.onStart(progress);
        });
    }

    private void postOnProgress() {
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : listenerSnapshot()) l.onProgress(progress);
        });
    }

    private void postOnError() {
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : listenerSnapshot()) {
                l.onProgress(progress);
                l.onError(progress);
            }
        });
    }

    private void postOnFinish(final File file) {
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : listenerSnapshot()) {
                l.onProgress(progress);
                l.onFinish(file, progress);
            }
        });
    }

    private void postOnRemove() {
        final List<DownloadListener> snapshot = listenerSnapshot();
        synchronized (this) {
            listeners.clear();
        }
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : snapshot) l.onRemove(progress);
        });
    }
}
