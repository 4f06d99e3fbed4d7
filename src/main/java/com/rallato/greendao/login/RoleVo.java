package com.rallato.greendao.login;

/**
 * A role of the logged-in user in the current company, linked to the user by identifier.
 */
public class RoleVo implements java.io.Serializable {

    private Long id;
    private String identifier;

    public RoleVo(Long id, String identifier) {
        this.id = id;
        this.identifier = identifier;
    }

    public RoleVo() {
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

}
