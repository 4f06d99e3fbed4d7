/*
 * A Gson envelope that pairs a type tag with a data string; QMsgContent2Tim stores its own JSON in
 * one tagged "qimmsg". create returns null for malformed JSON, and getTypeEnum maps the tag to
 * WrapperType.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

public class QMsgTimCustomWrapper implements QIApiBean {

    public QMsgTimCustomWrapper() {
    }

    public QMsgTimCustomWrapper(String type, String data) {
        this.type = type;
        this.data = data;
    }

    private String type;
    private String data;

    @Nullable
    public static QMsgTimCustomWrapper create(@NonNull String wrapperJson) {
        try {
            return new Gson().fromJson(wrapperJson, QMsgTimCustomWrapper.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String buildContent() {
        return new Gson().toJson(this);
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public WrapperType getTypeEnum() {
        return WrapperType.valueOfByType(getType());
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    enum WrapperType {
        Invalid(""),
        QimMsg("qimmsg"),
        BusiPush("busipush");

        WrapperType(String type) {
            this.type = type;
        }

        public String type;

        /**
         * Linear scan over the constants. An unknown tag, or null because equals(null) is false,
         * gives Invalid.
         */
        public static WrapperType valueOfByType(@NonNull String type) {
            for (WrapperType value : WrapperType.values()) {
                if (value.type.equals(type)) return value;
            }
            return Invalid;
        }
    }
}
