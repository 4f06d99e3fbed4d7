package com.rallato.clientapp.qim.api.face.bean;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

/**
 * A sticker: id, group, name, image url and its place in the group.
 */
public interface QFaceInfo extends QIApiBean {
    String getFaceId();

    String getFaceGroupId();

    String getName();

    String getUrl();

    double getSort();
}
