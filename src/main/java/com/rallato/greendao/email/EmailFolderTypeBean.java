package com.rallato.greendao.email;

/**
 * Row of the mail folder-type table; nothing reads its values.
 */
public class EmailFolderTypeBean implements java.io.Serializable {

    private Long id;

    public EmailFolderTypeBean(Long id) {
        this.id = id;
    }

    public EmailFolderTypeBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
