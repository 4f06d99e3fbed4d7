// Stand-in for MobTech ShareSDK (cn.sharesdk), which is not served on Maven Central and talks to
// the share apps and Mob's service, neither of which exists here. Holds the signed-in user's data; since no
// sign-in can happen here it stays empty, and exportData gives "{}".
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserGender() { return userGender; }
    public String getUserIcon() { return userIcon; }

    /** The stored fields as a JSON object; empty here. */
    public String exportData() {
        return "{}";
    }

    void clear() {
        userId = null;
        userName = null;
        userGender = null;
        userIcon = null;
    }
}
