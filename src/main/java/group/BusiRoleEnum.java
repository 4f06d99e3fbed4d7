package group;

import androidx.annotation.Nullable;

/** The business role of a group or of a member in it ("busi"); ordinary unless set. */
public enum BusiRoleEnum {
    Normal("normal"),
    Staff("staff"),
    Customer("customer");

    public final String type;

    BusiRoleEnum(String type) {
        this.type = type;
    }

    public static BusiRoleEnum valueOfByType(@Nullable String type) {
        for (BusiRoleEnum value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return Normal;
    }
}
