/*
 * Holds one signed-in account as returned by the API: identity, token and signatures, its company,
 * an active flag and an integer business type. Equality and hashing use only identifier, token and
 * companyId, so instances that differ only in signature, company name, flag or type compare equal.
 * The integer type is read through the nested enum, which maps unknown values to Normal. toString
 * masks the three credential fields.
 */
package com.rallato.clientapp.qim.api.account.bean;

import androidx.annotation.NonNull;

import com.rallato.clientapp.qim.http.bean.QIApiBean;

import java.util.Objects;

public class QAccount implements QIApiBean {

    /**
     * Maps the integer business type to a constant; type holds the raw value kept in
     * accountBusiType.
     */
    public enum AccountBusiType {
        Normal(0), Staff(1),
        ;

        public final int type;

        AccountBusiType(int type) {
            this.type = type;
        }

        /**
         * Scans the constants in order; a value with no match, such as 5 or -1, falls back to
         * Normal rather than returning null.
         */
        public static AccountBusiType valueOfByType(int type) {
            for (AccountBusiType item : values()) {
                if (item.type == type) {
                    return item;
                }
            }
            return Normal;
        }
    }

    private String identifier;
    private String token;
    private String signature;
    private String timUserSign;
    private String companyId;
    private String companyName;
    private Boolean active;

    /**
     * Kept as a raw int; read it through isStaff or valueOfByType rather than comparing numbers
     * directly.
     */
    private int accountBusiType;

    public QAccount() {
    }

    public QAccount(String identifier, String token, String signature, String timUserSign, String companyId, String companyName, Boolean active, int accountBusiType) {
        this.identifier = identifier;
        this.token = token;
        this.signature = signature;
        this.timUserSign = timUserSign;
        this.companyId = companyId;
        this.companyName = companyName;
        this.active = active;
        this.accountBusiType = accountBusiType;
    }

    /**
     * Must stay in step with hashCode, which hashes the same three fields; changing one without
     * the other breaks HashMap and HashSet lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QAccount account = (QAccount) o;
        return Objects.equals(identifier, account.identifier) && Objects.equals(token, account.token) && Objects.equals(companyId, account.companyId);
    }

    public int getAccountBusiType() {
        return accountBusiType;
    }

    public Boolean getActive() {
        return active;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimUserSign() {
        return timUserSign;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, token, companyId);
    }

    /**
     * True only when the stored value is exactly 1; an unknown value such as 7 resolves to Normal
     * and gives false.
     */
    public boolean isStaff() {
        return AccountBusiType.valueOfByType(getAccountBusiType()) == AccountBusiType.Staff;
    }

    public void setAccountBusiType(int accountBusiType) {
        this.accountBusiType = accountBusiType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimUserSign(String timUserSign) {
        this.timUserSign = timUserSign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @NonNull
    @Override
    public String toString() {
        // Token, signature and timUserSign print as *** and companyName is left out, so credential
        // values never appear in this text.
        return "QAccount{" +
                "identifier='" + identifier + '\'' +
                ", token='***'" +
                ", signature='***'" +
                ", timUserSign='***'" +
                ", companyId='" + companyId + '\'' +
                ", active='" + active + '\'' +
                ", accountBusiType='" + accountBusiType + '\'' +
                '}';
    }
}
