package com.rallato.clientapp.vendor.citypicker.bean;

import java.io.Serializable;

/**
 * A picked area: province, city and district, each with its name and code. A code of 0 means
 * that level is not set.
 */
public class RegionBean implements Serializable {

    /** The whole address as one text (province, city and district names). */
    public String name;

    public String provinceName;
    public int provinceId;
    public String cityName;
    public int cityId;
    public String areaName;
    public int areaId;
}
