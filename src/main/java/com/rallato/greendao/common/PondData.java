package com.rallato.greendao.common;

/**
 * A value that H5 pages and caches keep on the device, filed under typeId; several rows may share one typeId.
 */
public class PondData implements java.io.Serializable {

    private Long id;
    private String typeId;
    private String data;

    public PondData(Long id, String typeId, String data) {
        this.id = id;
        this.typeId = typeId;
        this.data = data;
    }

    public PondData(String typeId, String data) {
        this.typeId = typeId;
        this.data = data;
    }

    public PondData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
