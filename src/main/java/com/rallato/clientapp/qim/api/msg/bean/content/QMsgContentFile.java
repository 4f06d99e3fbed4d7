/*
 * File attachment payload: it adds a download URL and a file name to the shared upload state in
 * the base class and reports upload type "0".
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.NonNull;

import java.util.Set;

public class QMsgContentFile extends QMsgContentFileClassBase {

    private String fileUrl = "";

    private String fileName = "";

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getServerUploadFileType() {
        return "0";
    }

    @Override
    public String getServerUrl() {
        return getFileUrl();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public void setServerUrl(String url) {
        setFileUrl(url);
    }

    /**
     * Removes fileSize from the base skip set, so the JSON sent to the server still carries the
     * file size.
     */
    void collectSkipField(@NonNull Set<String> skipFiled) {
        skipFiled.remove("fileSize");//文件大小不过滤掉
    }
}
