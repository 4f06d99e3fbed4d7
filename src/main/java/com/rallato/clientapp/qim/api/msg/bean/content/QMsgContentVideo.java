/*
 * Video message payload: the uploaded video URL, its frame width and height, and its duration. It
 * reports upload type "3" and builds a snapshot URL from the video URL.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Set;

public class QMsgContentVideo extends QMsgContentFileClassBase {

    private String videoUrl = "";
    private long imgWidth = 0;
    private long imgHeight = 0;
    private long duration = 0;//时长

    public long getDuration() {
        return duration;
    }

    public long getImgHeight() {
        return imgHeight;
    }

    public long getImgWidth() {
        return imgWidth;
    }

    public String getServerUploadFileType() {
        return "3";
    }

    @Override
    public String getServerUrl() {
        return getVideoUrl();
    }

    public String getShotImgUrl() {
        // Returns an empty string rather than a bare suffix when no video URL is set; otherwise it
        // appends a type parameter to the video URL.
        return TextUtils.isEmpty(videoUrl)?"":videoUrl + "&type=snapshot";
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImgHeight(long imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(long imgWidth) {
        this.imgWidth = imgWidth;
    }

    @Override
    public void setServerUrl(String url) {
        setVideoUrl(url);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Adds and removes nothing, so server JSON drops only the four base fields.
     */
    @Override
    void collectSkipField(@NonNull Set<String> skipFiled) {

    }
}
