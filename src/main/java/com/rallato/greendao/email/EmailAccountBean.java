/*
 * Carries one saved mail address as a nullable row id, the user identifier and the address;
 * SaveEmialAcountDaoCRUD creates it with a null id and later changes only the address.
 */
package com.rallato.greendao.email;

/**
 * A mail account of a user (identifier); the pair identifier and mailId names one account.
 */
public class EmailAccountBean implements java.io.Serializable {

    /**
     * SaveEmialAcountDaoCRUD passes null here for a user with no stored address.
     */
    private Long id;
    private String identifier;
    private String mailId;

    public EmailAccountBean(Long id, String identifier, String mailId) {
        this.id = id;
        this.identifier = identifier;
        this.mailId = mailId;
    }

    public EmailAccountBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getMailId() {
        return this.mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

}
