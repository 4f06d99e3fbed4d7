/*
 * A read-only view of a custom sticker group: its id, type enum, icon, row and column grid, count
 * limit and per-sticker byte limit. QFaceGroup implements it.
 */
package com.rallato.clientapp.qim.api.face.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import face.FaceGroupType;

/**
 * 自定义表情分组
 */
public interface QFaceGroupInfo extends QIApiBean
{
    int getColumn();

    String getFaceGroupId();

    /**
     * @see FaceGroupType
     */
    FaceGroupType getFaceGroupTypeEnum();

    int getFaceMaxSize();

    String getIcon();

    int getMaxCount();

    int getRow();
}
