/*
 * Holds one sticker's fields as the IM backend sends them and as the local table stores them, and
 * exposes them through the QFaceInfo getters plus width, height and creation time. Identity rests
 * only on the pair of sticker id and group id. So two instances with the same pair but a different
 * url, name or sort are equal and hash alike, and a set or map keeps one entry per sticker in a
 * group even as its other fields change.
 */
package com.rallato.clientapp.qim.api.face.bean;

import java.util.Objects;

/**
 * A sticker as the IM backend sends it and as it is stored locally (table QFACE).
 */
public class QFace implements QFaceInfo {
    private String faceId;
    private String faceGroupId;
    private String name;
    private String url;
    /**
     * The sticker's place within its group, the same kind of value QFaceSortParam carries when the
     * order is reset.
     */
    private double sort;
    private int width;
    private int height;
    private long createTime;

    /**
     * Leaves every reference field null and every number zero, for code that fills the sticker
     * through the setters.
     */
    public QFace() {
    }

    public QFace(String faceId, String faceGroupId, String name, String url, double sort, int width, int height,
                 long createTime) {
        this.faceId = faceId;
        this.faceGroupId = faceGroupId;
        this.name = name;
        this.url = url;
        this.sort = sort;
        this.width = width;
        this.height = height;
        this.createTime = createTime;
    }

    @Override
    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    @Override
    public String getFaceGroupId() {
        return faceGroupId;
    }

    public void setFaceGroupId(String faceGroupId) {
        this.faceGroupId = faceGroupId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Compares only faceId and faceGroupId; Objects.equals counts two nulls as equal, so two
     * stickers whose ids are both null are equal whatever else they hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QFace)) return false;
        QFace other = (QFace) o;
        return Objects.equals(faceId, other.faceId) && Objects.equals(faceGroupId, other.faceGroupId);
    }

    /**
     * Hashes the same two fields equals compares, so equal stickers land in the same bucket of a
     * HashSet or HashMap.
     */
    @Override
    public int hashCode() {
        return Objects.hash(faceId, faceGroupId);
    }
}
