/*
 * Shared base for file, image, sound and video message bodies. It keeps local transfer state: a
 * local path, a task status, a size and a progress value. It offers two JSON forms. buildContent
 * writes every field for local use. buildContentServer drops the local fields and then lets each
 * subclass adjust the skip set through collectSkipField. Subclasses map getServerUrl and
 * setServerUrl onto their own URL field and give a fixed upload type string.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.HashSet;
import java.util.Set;

public abstract class QMsgContentFileClassBase implements QIApiBean {

    /**
     * Waiting/Ing/Complete/Fail/Canceled未进行/进行中/完成/失败/已取消
     * LocalComplete 本地完成
     */
    public enum TaskStatus {
        Waiting,
        Ing,
        Complete,
        Fail,
        Canceled,
        LocalComplete
    }

    private String localFilePath = "";
    private TaskStatus taskStatus = TaskStatus.Waiting;
    private long fileSize = 0;

    /**
     * Not transient, so buildContent still writes it; only buildContentServer drops it.
     */
    private float progress;//0-1.0从无到完成 发送到服务器时不参与序列化

    /**
     * Called with the base skip set already filled; subclasses may add names or remove them.
     */
    abstract void collectSkipField(@NonNull Set<String> skipFiled);

    public String buildContent() {
        return new Gson().toJson(this);
    }

    /**
     * 构造发送到服务器上去的消息体
     * @return json串
     */
    public String buildContentServer() {
        // A new set on every call keeps subclass changes from leaking between calls. Names are
        // matched on field name only.
        final Set<String> skipFiled = new HashSet<>();
        skipFiled.add("localFilePath");
        skipFiled.add("taskStatus");
        skipFiled.add("progress");
        skipFiled.add("fileSize");
        collectSkipField(skipFiled);
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes attributes) {
                return skipFiled.contains(attributes.getName());
            }

            @Override
            public boolean shouldSkipClass(final Class<?> aClass) {
                return false;
            }
        }).create().toJson(this);
    }

    public abstract String getServerUploadFileType();

    public long getFileSize() {
        return fileSize;
    }

    public abstract String getServerUrl();

    public String getLocalFilePath() {
        return localFilePath;
    }

    public float getProgress() {
        return progress;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setProgress(float progress) {
        // NaN or infinite values are ignored and the previous progress is kept; the range is not
        // clamped.
        if (!Float.isInfinite(progress) && !Float.isNaN(progress)) {
            this.progress = progress;
        }
    }

    public abstract void setServerUrl(String url);

    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

}
