package event;

import androidx.annotation.NonNull;

import bean.Keyed;

/**
 * A change of the IM account as a whole (QListenerCommon): offline, token invalid, or a
 * silent business push of this or another business.
 */
public class GlobalChange implements Keyed {

    public enum ChangeType {
        AccountOffline,
        AccountTokenInvalid,
        BusiPush,
        OtherBusiPush
    }

    @NonNull
    private final ChangeType changeType;

    public GlobalChange(@NonNull ChangeType changeType) {
        this.changeType = changeType;
    }

    @NonNull
    public ChangeType getChangeType() {
        return changeType;
    }

    @NonNull
    @Override
    public String getKey() {
        return changeType.name();
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + changeType + "}";
    }
}
