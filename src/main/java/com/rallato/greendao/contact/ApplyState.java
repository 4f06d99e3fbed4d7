package com.rallato.greendao.contact;

/**
 * Row of the contact apply-state table; nothing reads its values.
 */
public class ApplyState implements java.io.Serializable {

    private Long id;

    public ApplyState(Long id) {
        this.id = id;
    }

    public ApplyState() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
