/*
 * Holds one stored row: a nullable Long id plus the identifier, companyId and keyValue strings,
 * each with a getter and a setter. The four-argument constructor fills every field, while the
 * empty one leaves them all null for setters to fill later. Because it is Serializable, an
 * instance can be put whole into an Intent or Bundle.
 */
package com.rallato.greendao.ContractApprove;

/**
 * Values the contract-approval page keeps on the device for one user and company, as a JSON map in keyValue.
 */
public class ContractApproveLocalBean implements java.io.Serializable {

    /**
     * Boxed, so it can be null, as the no-argument constructor leaves it.
     */
    private Long id;
    private String identifier;
    private String companyId;
    private String keyValue;

    public ContractApproveLocalBean(Long id, String identifier, String companyId, String keyValue) {
        this.id = id;
        this.identifier = identifier;
        this.companyId = companyId;
        this.keyValue = keyValue;
    }

    public ContractApproveLocalBean() {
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

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getKeyValue() {
        return this.keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

}
