package com.rallato.greendao.email;

/**
 * Row of the tidied mail-detail table; nothing reads its values.
 */
public class EmailDetailTidyBean implements java.io.Serializable {

    private Long id;

    public EmailDetailTidyBean(Long id) {
        this.id = id;
    }

    public EmailDetailTidyBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
