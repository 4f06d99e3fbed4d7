package enums;

/** A member's role in an IM group, by the SDK's role codes. */
public enum GroupMemberRoleEnum {
    Member(200),
    Admin(300),
    Owner(400);

    public final int type;

    GroupMemberRoleEnum(int type) {
        this.type = type;
    }

    public static GroupMemberRoleEnum valueOfByType(int type) {
        for (GroupMemberRoleEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return Member;
    }
}
