/*
 * Image message payload: the uploaded image URL, its pixel size, an original-size value and
 * whether the original was sent. It reports upload type "1".
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.NonNull;

import java.util.Set;

public class QMsgContentImage extends QMsgContentFileClassBase {


    private String imageUrl = "";
    private long imgWidth = 0;
    private long imgHeight = 0;
    private long originImgSize = 0;
    private boolean isOrigin;//是否原图 默认false

    /**
     * Appends a type parameter to imageUrl. With the default empty imageUrl the result is the
     * suffix alone; the video snapshot getter guards that case.
     */
    public String getBigUrl() {
        return imageUrl + "&type=large";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getImgHeight() {
        return imgHeight;
    }

    public long getImgWidth() {
        return imgWidth;
    }

    public long getOriginImgSize() {
        return originImgSize;
    }

    public String getOriginUrl() {
        return imageUrl + "&type=origin";
    }

    public String getServerUploadFileType() {
        return "1";
    }

    public String getServerUrl() {
        return getImageUrl();
    }

    public String getThumbUrl() {
        return imageUrl + "&type=small";
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgHeight(long imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(long imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public void setOriginImgSize(long originImgSize) {
        this.originImgSize = originImgSize;
    }

    public void setServerUrl(String url) {
        setImageUrl(url);
    }

    /**
     * Adds and removes nothing, so server JSON drops only the four base fields.
     */
    @Override
    void collectSkipField(@NonNull Set<String> skipFiled) {

    }
}
