package com.rallato.clientapp.org.userdetail.bean;

import java.io.Serializable;

/**
 * One of a company's own member fields (企业自定义选项): its key, the name shown and the member's
 * value.
 */
public class CompanyOptionBean implements Serializable {

    private String key;
    private String name;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
