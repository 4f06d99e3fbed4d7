/*
 * Holds the fields for one share request, such as title, text, links, image sources and a share
 * type. Instances are created only through Builder, whose constructor takes the share type and
 * whose setters return the builder for chaining. build() copies every builder field into a new
 * ShareParams, which offers getters but no setters. Builder has setters for image data, image
 * path, image URL, text, title, title URL and URL, so every other field stays null in objects
 * built here.
 */
package app.share3;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareParams implements Serializable {
    private String title;    //标题
    private String text;     //内容
    private String titleUrl; //链接
    private String site;     //网站名称
    private String siteUrl;  //网站地址
    private String imagePath;  //本地路径
    private String imageUrl;  //图片路径
    private Bitmap imageData;
    private String url;
    /**
     * This is boxed, so it can be null, and code that unboxes it needs to handle that case.
     */
    private Integer sharedType;    //分享的类型
    private String musicUrl;    //音乐地址
    private String[] imageArray;

    private String filePath; //文件路径
    private String extInfo; //扩展信息field
    private String wxUserName;

    private String wxPath;
    private String videoPath;
    private String address;//位置信息

    /**
     * Copies each builder field by reference. Reassigning a builder field later does not reach
     * this object, but the same Bitmap and array stay shared with the builder.
     */
    private ShareParams(Builder builder) {
        this.sharedType = builder.sharedType;
        this.title = builder.title;
        this.text = builder.text;
        this.titleUrl = builder.titleUrl;
        this.site = builder.site;
        this.siteUrl = builder.siteUrl;
        this.videoPath = builder.videoPath;
        this.imagePath = builder.imagePath;
        this.imageUrl = builder.imageUrl;
        this.imageData = builder.imageData;
        this.imageArray = builder.imageArray;
        this.url = builder.url;
        this.musicUrl = builder.musicUrl;
        this.filePath = builder.filePath;
        this.extInfo = builder.extInfo;
        this.wxUserName = builder.wxUserName;
        this.wxPath = builder.wxPath;
        this.address = builder.address;

    }

    public String getAddress() {
        return address;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored array itself, so writing to it changes this object's data.
     */
    public String[] getImageArray() {
        return imageArray;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public Integer getSharedType() {
        return sharedType;
    }

    public String getSite() {
        return site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getWxPath() {
        return wxPath;
    }

    public String getWxUserName() {
        return wxUserName;
    }

    /**
     * build() can be called more than once, and each call makes a separate ShareParams from the
     * builder's current values.
     */
    public static class Builder {
        private String title;    //标题
        private String text;     //内容
        private String titleUrl; //链接
        private String site;     //网站名称
        private String siteUrl;  //网站地址
        private String imagePath;  //本地路径
        private String imageUrl;  //图片路径
        private Bitmap imageData;
        private String url;
        private Integer sharedType;    //分享的类型
        private String musicUrl;    //音乐地址
        private String videoPath; //视频地址

        private String filePath; //文件路径
        private String extInfo; //扩展信息field

        private String wxUserName;
        private String wxPath;
        private String[] imageArray;

        private String address;//位置信息

        /**
         * The share type is the one value required up front, and it may still be null.
         */
        public Builder(Integer sharedType) {
            this.sharedType = sharedType;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }

        /**
         * This sets only the in-memory image. Choosing between imageData, imagePath and imageUrl
         * is left to whatever reads the built object.
         */
        public Builder setImageData(Bitmap imageData) {
            this.imageData = imageData;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

    }
}
