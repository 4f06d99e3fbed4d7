package enums;

/**
 * How the user may join a group found by its QR code: at once, after the owner approves, not at
 * all (department groups), or already a member.
 */
public enum AddTypeEnum {
    Immediate(0),
    NeedApply(1),
    NotAllow(2),
    AlreadyIn(3);

    public final int type;

    AddTypeEnum(int type) {
        this.type = type;
    }

    public static AddTypeEnum valueOfByType(int type) {
        for (AddTypeEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return Immediate;
    }
}
