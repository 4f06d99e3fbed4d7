/*
 * Voice message payload: the uploaded audio URL, its length and a read flag. It reports upload
 * type "2" and keeps the read flag out of server JSON.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.NonNull;

import java.util.Set;

public class QMsgContentSound extends QMsgContentFileClassBase {

    private String soundUrl = "";
    private long soundLength = 0;
    private boolean hasRead;

    public String getServerUploadFileType() {
        return "2";
    }

    public String getServerUrl() {
        return getSoundUrl();
    }

    public long getSoundLength() {
        return soundLength;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundLength(long soundLength) {
        this.soundLength = soundLength;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public void setServerUrl(String url) {
        setSoundUrl(url);
    }

    /**
     * Prints only this class's three fields; the base class's path, status, size and progress are
     * left out.
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QMsgContentSound{");
        sb.append("soundUrl='").append(soundUrl).append('\'');
        sb.append(", soundLength=").append(soundLength);
        sb.append(", hasRead=").append(hasRead);
        sb.append('}');
        return sb.toString();
    }

    @Override
    void collectSkipField(@NonNull Set<String> skipFiled) {
        skipFiled.add("hasRead");//是否已读不用通知服务器
    }
}
