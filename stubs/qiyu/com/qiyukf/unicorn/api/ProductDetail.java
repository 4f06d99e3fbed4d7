// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. A product card; built with Builder.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ProductDetail implements Serializable {
    /** A label shown on a card. */
    public static class Tag implements Serializable {
        private final String label;
        private final String url;

        public Tag(String label, String url) {
            this.label = label;
            this.url = url;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
    }

    private String title;
    private String desc;
    private String note;
    private String picture;
    private String url;
    private int show;
    private java.util.List<Tag> tags;

    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getNote() { return note; }
    public String getPicture() { return picture; }
    public String getUrl() { return url; }
    public int getShow() { return show; }
    public java.util.List<Tag> getTags() { return tags; }

    public static class Builder {
        private final ProductDetail d = new ProductDetail();

        public Builder setTitle(String v) { d.title = v; return this; }
        public Builder setDesc(String v) { d.desc = v; return this; }
        public Builder setNote(String v) { d.note = v; return this; }
        public Builder setPicture(String v) { d.picture = v; return this; }
        public Builder setUrl(String v) { d.url = v; return this; }
        public Builder setShow(int v) { d.show = v; return this; }
        public Builder setTags(java.util.List<Tag> v) { d.tags = v; return this; }

        public ProductDetail build() {
            ProductDetail out = new ProductDetail();
            out.title = d.title;
            out.desc = d.desc;
            out.note = d.note;
            out.picture = d.picture;
            out.url = d.url;
            out.show = d.show;
            return out;
        }
    }
}
