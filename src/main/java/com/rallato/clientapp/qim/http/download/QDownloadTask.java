package com.rallato.clientapp.qim.http.download;

import androidx.annotation.Nullable;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.rallato.clientapp.qim.api.msg.common.MessageSendStatus;

import java.io.File;

/**
 * Download of a message's file. A file the user sent and still has at the task's place is not
 * downloaded again: the task finishes at once with it, carrying the message's send status in
 * extra1.
 */
public class QDownloadTask extends DownloadTask {

    public QDownloadTask(String tag, Request<?, ? extends Request> request) {
        super(tag, request);
    }

    public void start(boolean localFileTask, @Nullable MessageSendStatus sendStatus) {
        if (localFileTask && progress.folder != null && progress.fileName != null) {
            File file = new File(progress.folder, progress.fileName);
            if (file.exists()) {
                progress.filePath = file.getAbsolutePath();
                progress.totalSize = file.length();
                progress.currentSize = file.length();
                progress.fraction = 1f;
                progress.status = Progress.FINISH;
                if (sendStatus != null) {
                    progress.extra1 = sendStatus;
                }
            }
        }
        start();
    }
}
