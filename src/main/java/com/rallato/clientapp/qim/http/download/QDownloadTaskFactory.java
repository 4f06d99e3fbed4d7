package com.rallato.clientapp.qim.http.download;

import androidx.annotation.NonNull;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.util.Map;

/**
 * The message file downloads, kept in OkDownload's task map by tag (the message id).
 */
public final class QDownloadTaskFactory {

    private QDownloadTaskFactory() {
    }

    /** The task kept under the tag if it is a message download, else a new one (then kept). */
    @NonNull
    public static QDownloadTask createTask(@NonNull String tag, @NonNull Request<?, ? extends Request> request) {
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        synchronized (taskMap) {
            DownloadTask task = taskMap.get(tag);
            if (task instanceof QDownloadTask) {
                return (QDownloadTask) task;
            }
            QDownloadTask created = new QDownloadTask(tag, request);
            taskMap.put(tag, created);
            return created;
        }
    }
}
