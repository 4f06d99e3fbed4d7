/*
 * Carries one sticker or emoji face inside a message: its id, name, image URL and face group id.
 * It can be built from a QFaceInfo or filled through setters. buildContent serializes all four
 * fields to JSON.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

import api.QimSdk;
import face.FaceGroupType;

public class QMsgContentFace2 implements QIApiBean {

    private String faceId;
    private String name;
    private String url;
    private String faceGroupId;

    public QMsgContentFace2() {

    }

    /**
     * Copies the four values from info; the info object is not kept.
     */
    public QMsgContentFace2(@NonNull QFaceInfo info) {
        this.faceId = info.getFaceId();
        this.name = info.getName();
        this.url = info.getUrl();
        this.faceGroupId = info.getFaceGroupId();
    }

    public String buildContent() {
        return new Gson().toJson(this);
    }

    public String getFaceGroupId() {
        return faceGroupId;
    }

    /**
     * Converts on each call from the stored group id.
     */
    public FaceGroupType getFaceGroupTypeEnum() {
        return FaceGroupType.valueOfByFaceGroupId(getFaceGroupId());
    }

    public String getFaceId() {
        return faceId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 是否已收藏了该表情
     *
     * @return 已收藏返回true
     */
    public boolean hasCollectThisFace() {
        // Delegates to the SDK-wide face manager, passing null as the first argument and this
        // faceId.
        return QimSdk.faceManager.hasFace(null, faceId);
    }

    public void setFaceGroupId(String faceGroupId) {
        this.faceGroupId = faceGroupId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
