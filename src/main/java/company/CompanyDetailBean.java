package company;

import java.io.Serializable;

/**
 * The company an invite QR code points to, with the inviter and the scanning user's join state,
 * as the invite endpoint (qzd/v1/company/invite/getInviteCompanyInfo) returns it.
 */
public class CompanyDetailBean implements Serializable {
    /** 0: the user has not joined this company yet. */
    private int isIntoCompany;
    private String companyLogo;
    private String companyName;
    /** The inviter's avatar URL. */
    private String headPortrait;
    /** The inviter's name. */
    private String username;
    private String inviteTime;
    /** 0: a join request is waiting for the administrator. */
    private int status;

    public int getIsIntoCompany() {
        return isIntoCompany;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getUsername() {
        return username;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public int getStatus() {
        return status;
    }
}
