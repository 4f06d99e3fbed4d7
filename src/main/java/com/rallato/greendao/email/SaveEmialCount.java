package com.rallato.greendao.email;

/**
 * Row of the saved mail-count table; nothing reads its values.
 */
public class SaveEmialCount implements java.io.Serializable {

    private Long id;

    public SaveEmialCount(Long id) {
        this.id = id;
    }

    public SaveEmialCount() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
