package com.rallato.greendao.login;

/**
 * The director-lend information of the logged-in user, stored under the user identifier.
 */
public class QzdDirectorLendInfo implements java.io.Serializable {

    private String identifier;

    public QzdDirectorLendInfo(String identifier) {
        this.identifier = identifier;
    }

    public QzdDirectorLendInfo() {
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
