/*
 * Holds a location message's place name, address and coordinates, filled through the setters.
 * buildContent turns it into the JSON text of the message.
 */
package com.rallato.clientapp.qim.api.msg.bean.content;

import com.google.gson.Gson;
import com.rallato.clientapp.qim.http.bean.QIApiBean;

/** A location message: place name, address and coordinates. */
public class QMsgContentLocation implements QIApiBean {
    private String title;
    private String desc;
    /**
     * Primitive doubles start at 0.0, so an unset coordinate is written to the JSON as 0 instead
     * of being left out.
     */
    private double latitude;
    private double longitude;

    /**
     * Gson writes each field under its own name and by default leaves out null ones, so an unset
     * title or desc is absent from the text; renaming a field changes the JSON keys.
     */
    public String buildContent() {
        return new Gson().toJson(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
