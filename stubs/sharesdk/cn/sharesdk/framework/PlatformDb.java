// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. Holds the signed-in user's data; empty
// (exportData gives "{}") until a platform whose app a test installed signs its account in.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;
    private String exported;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserGender() { return userGender; }
    public String getUserIcon() { return userIcon; }

    /** The stored fields as a JSON object; empty here. */
    public String exportData() {
        return exported == null ? "{}" : exported;
    }

    /** Stores the account a platform's app signed in, with the data exportData gives. */
    public void signIn(String userId, String userName, String userIcon, String exported) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.exported = exported;
    }

    void clear() {
        exported = null;
        userId = null;
        userName = null;
        userGender = null;
        userIcon = null;
    }
}
