package com.rallato.clientapp.qim.api.face.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * The new place of one sticker in its group (sent to im/face/resetFaceSort).
 */
public class QFaceSortParam implements QIApiBean {
    private String faceId;
    private double sort;

    public QFaceSortParam(String faceId, double sort) {
        this.faceId = faceId;
        this.sort = sort;
    }

    public String getFaceId() {
        return faceId;
    }

    public double getSort() {
        return sort;
    }
}
