/*
 * Holds one city record for the city selector as plain strings filled through setters, with code,
 * display name, pinyin, an area flag and a key/name pair. It extends SuspensionIndexBean and
 * overrides getTarget to return first rather than a name. getHolderMetaData returns null, so the
 * entity supplies no holder metadata.
 */
package com.rallato.clientapp.widget.cityselector.bean;

import com.rallato.clientapp.common.common.api.bean.IApiBean;
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData;
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider;

import java.io.Serializable;

import contact.index.SuspensionIndexBean;

/**
 * 城市选择实体类
 */
public class CityEntity extends SuspensionIndexBean implements HolderMetaDataProvider, Serializable, IApiBean {

    private String cityCode;
    private String cityName;
    private String first;
    /**
     * Stored as a string, not a boolean, so callers compare text values.
     */
    private String isArea;
    private String key;
    private String name;
    private String pinyin;


    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFirst() {
        return first;
    }


    /**
     * The index value is whatever first holds, and it is null until setFirst is called.
     */
    @Override
    public String getTarget() {
        return first;
    }

    @Override
    public HolderMetaData<?, ?> getHolderMetaData() {
        return null;
    }

    public String getIsArea() {
        return isArea;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setIsArea(String isArea) {
        this.isArea = isArea;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
