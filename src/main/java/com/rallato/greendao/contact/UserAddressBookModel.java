package com.rallato.greendao.contact;

/**
 * Row of the address-book table; nothing reads its values.
 */
public class UserAddressBookModel implements java.io.Serializable {

    private Long id;

    public UserAddressBookModel(Long id) {
        this.id = id;
    }

    public UserAddressBookModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
