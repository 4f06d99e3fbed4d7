package group;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Who owns a group: a user of a company ("<userId>_<companyId>"), or for department and company
 * groups the company itself.
 */
public class OwnerIdPart {
    @NonNull
    public final String ownerId;
    @NonNull
    public final String companyId;
    public final boolean companyOwned;

    private OwnerIdPart(@NonNull String ownerId, @NonNull String companyId, boolean companyOwned) {
        this.ownerId = ownerId;
        this.companyId = companyId;
        this.companyOwned = companyOwned;
    }

    /** The owner key of a user in a company. */
    @NonNull
    public static String fromUser(@Nullable String userId, @Nullable String companyId) {
        return (userId == null ? "" : userId) + "_" + (companyId == null ? "" : companyId);
    }

    public static OwnerIdPart fromGroup(@NonNull GroupInternalType type, @Nullable String companyId, @Nullable String ownerId) {
        boolean companyOwned = type == GroupInternalType.Depart || type == GroupInternalType.FullDepart;
        return new OwnerIdPart(ownerId == null ? "" : ownerId, companyId == null ? "" : companyId, companyOwned);
    }

    /** The owner key: the company for company-owned groups, else the user in the company. */
    @NonNull
    public String getKey() {
        return companyOwned ? companyId : fromUser(ownerId, companyId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OwnerIdPart)) return false;
        return getKey().equals(((OwnerIdPart) o).getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getKey());
    }

    @NonNull
    @Override
    public String toString() {
        return getKey();
    }
}
