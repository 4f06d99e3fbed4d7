/*
 * Maps the status codes 0 and 1 to constants.
 */
package enums;

/** Whether a member still belongs to the group. */
public enum GroupMemberStatusEnum {
    Normal(0),
    Left(1);

    public final int type;

    GroupMemberStatusEnum(int type) {
        this.type = type;
    }

    public static GroupMemberStatusEnum valueOfByType(int type) {
        for (GroupMemberStatusEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // Any other code, for example 5, falls back to Normal.
        return Normal;
    }
}
