/*
 * Carries one account change. The type is fixed in the constructor, while the old and new accounts
 * are filled in afterwards through setters, so a side that was never set reads as null.
 */
package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallato.clientapp.qim.api.account.bean.QAccount;

import bean.Keyed;

/** The IM account changed: the old and the new account (null new account: logged out). */
public class ConnectStateEvent implements Keyed {

    public enum AccountChangeInfoType {
        AccountChange
    }

    @NonNull
    private final AccountChangeInfoType type;
    @Nullable
    private QAccount oldAccount;
    @Nullable
    private QAccount newAccount;

    public ConnectStateEvent(@NonNull AccountChangeInfoType type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String getKey() {
        // The key is the type's name, so every event of this type shares the key "AccountChange"
        // whatever accounts it holds.
        return type.name();
    }

    @NonNull
    public AccountChangeInfoType getType() {
        return type;
    }

    @Nullable
    public QAccount getOldAccount() {
        return oldAccount;
    }

    public void setOldAccount(@Nullable QAccount oldAccount) {
        this.oldAccount = oldAccount;
    }

    @Nullable
    public QAccount getNewAccount() {
        return newAccount;
    }

    public void setNewAccount(@Nullable QAccount newAccount) {
        this.newAccount = newAccount;
    }
}
