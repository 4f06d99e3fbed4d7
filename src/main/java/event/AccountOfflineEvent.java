package event;

/** The account was logged out of the IM (another device, expired login): code and reason. */
public class AccountOfflineEvent extends GlobalChange {
    private final int code;
    private final String reason;

    public AccountOfflineEvent(int code, String reason) {
        super(ChangeType.AccountOffline);
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
