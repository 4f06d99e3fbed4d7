package com.rallato.greendao.contact;

import java.io.Serializable;

/** A phone-book contact picked into a selection: shown by its phone number and avatar. */
public class ContactInfo implements Serializable {
    private String phone;
    private String userAvatar;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
