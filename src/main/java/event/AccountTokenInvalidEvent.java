package event;

/** The IM backend no longer accepts the account's token. */
public class AccountTokenInvalidEvent extends GlobalChange {
    public AccountTokenInvalidEvent() {
        super(ChangeType.AccountTokenInvalid);
    }
}
