/*
 * Finds or creates QUploadPatchTask instances in OkUpload's shared task map, keyed by tag, and
 * pauses them as a group. getOrCreateTask() first uses a live task, then one rebuilt from a
 * Progress row saved in UploadManager, and only then a new one. Each created task is put in the
 * map, so later calls with the same tag get the same instance.
 */
package com.rallato.clientapp.qim.http.upload;

import androidx.annotation.NonNull;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 管理上传的任务
 */
public class UploadTaskManager {


    /**
     * When a task already exists for the tag, the file path, type and session given here are
     * ignored. The entry under the tag must be a QUploadPatchTask, or the cast throws.
     */
    public static QUploadPatchTask getOrCreateTask(@NonNull String tag,
                                                   @NonNull String filePath, @NonNull String uploadFileType, @NonNull String sessionId) {
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();

        @SuppressWarnings("unchecked")
        QUploadPatchTask uploadTask = (QUploadPatchTask) taskMap.get(tag);
        if (uploadTask == null) {
            Progress progress = UploadManager.getInstance().get(tag);
            if (progress != null) {
                //从数据库中恢复任务
                return restoreTask(progress, filePath, uploadFileType, sessionId);
            }
            //创建新的任务
            uploadTask = new QUploadPatchTask(tag, filePath, uploadFileType, sessionId);
            taskMap.put(tag, uploadTask);
        }

        return uploadTask;
    }

    private static QUploadPatchTask restoreTask(Progress progress, @NonNull String filePath, @NonNull String uploadFileType, @NonNull String sessionId) {
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();

        @SuppressWarnings("unchecked")
        QUploadPatchTask uploadTask = (QUploadPatchTask) taskMap.get(progress.tag);
        // Checked again so a tag never gets two task instances in the map.
        if (uploadTask == null) {
            uploadTask = new QUploadPatchTask(progress, filePath, uploadFileType, sessionId);
            taskMap.put(progress.tag, uploadTask);
        }

        return uploadTask;
    }


    /**
     * 暂停所有的任务
     */
    public static void pauseAll() {
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();
        Set<Entry<String, UploadTask<?>>> entries = taskMap.entrySet();
        //先停止所有等待的任务
        for (Entry<String, UploadTask<?>> entry : entries) {
            UploadTask<?> task = entry.getValue();
            // Entries that are not QUploadPatchTask are logged and left running.
            if (!(task instanceof QUploadPatchTask)) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status != Progress.LOADING) {
                task.pause();
            }
        }
        //再停止所有正在上传的任务
        for (Entry<String, UploadTask<?>> entry : entries) {
            UploadTask<?> task = entry.getValue();
            if (!(task instanceof QUploadPatchTask)) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status == Progress.LOADING) {
                task.pause();
            }
        }
    }
}
