package com.rallato.greendao;

/**
 * Row of the user-and-company table; nothing reads its values.
 */
public class UserAndCompanyBean implements java.io.Serializable {

    private Long id;

    public UserAndCompanyBean(Long id) {
        this.id = id;
    }

    public UserAndCompanyBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
