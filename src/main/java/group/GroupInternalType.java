package group;

/**
 * The "InternalFlag" a group carries in its custom info (the codes GroupTypeTags shows): 0 shared
 * outside the company, 1 an ordinary group, 2 a department group, 3 the whole company, 4 a
 * staff (service) group.
 */
public enum GroupInternalType {
    External(0),
    Internal(1),
    Depart(2),
    FullDepart(3),
    Staff(4);

    public final int type;

    GroupInternalType(int type) {
        this.type = type;
    }

    /** An unknown flag counts as an ordinary group. */
    public static GroupInternalType valueOfByType(int type) {
        for (GroupInternalType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return Internal;
    }
}
