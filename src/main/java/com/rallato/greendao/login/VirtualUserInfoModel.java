package com.rallato.greendao.login;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

public class VirtualUserInfoModel implements Serializable {

    private static final long serialVersionUID = 1615253506253120284L;
    /**
     * 访问来源设备号
     */
    String deviceUUId = "";

    /**
     * 访客id
     */
    String visitorId = "";

    /**
     * 访客名称
     */
    String visitorName = "";

    /**
     *  位置信息 城市编码
     */
    String cityCode = "";

    /**
     * 位置信息 区/县编码
     */
    String countyCode = "";

    /**
     * 推送设备token
     */
    @Id
    String deviceToken = "";

    /**
     * 用户标识
     */
    String identifier = "";

    /**
     * 设备的imei
     */
    String imei = "";

    /**
     * 平台类型
     */
    String platformType = "";

    /**
     * 位置信息 省份编码
     */
    String provinceCode = "";


    public String getCityCode() {
        return this.cityCode;
    }

    public String getCountyCode() {
        return this.countyCode;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getDeviceUUId() {
        return this.deviceUUId;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getImei() {
        return this.imei;
    }

    public String getPlatformType() {
        return this.platformType;
    }

    public String getProvinceCode() {
        return this.provinceCode;
    }

    public String getVisitorId() {
        return this.visitorId;
    }

    public String getVisitorName() {
        return this.visitorName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceUUId(String deviceUUId) {
        this.deviceUUId = deviceUUId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public VirtualUserInfoModel(String deviceUUId, String visitorId, String visitorName, String cityCode, String countyCode, String deviceToken, String identifier, String imei, String platformType, String provinceCode) {
        this.deviceUUId = deviceUUId;
        this.visitorId = visitorId;
        this.visitorName = visitorName;
        this.cityCode = cityCode;
        this.countyCode = countyCode;
        this.deviceToken = deviceToken;
        this.identifier = identifier;
        this.imei = imei;
        this.platformType = platformType;
        this.provinceCode = provinceCode;
    }

    @Generated(hash = 123776488)
    public VirtualUserInfoModel() {
    }
}
