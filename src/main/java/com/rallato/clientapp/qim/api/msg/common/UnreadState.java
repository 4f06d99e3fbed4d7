package com.rallato.clientapp.qim.api.msg.common;

public enum UnreadState {
    Count(0),
    AllReaded(-1),
    NotShow(-2);
    public final int value;
    UnreadState(int value) {
        this.value = value;
    }

    public static UnreadState valueOfByType(int type) {
        // Any non-negative value means a real unread count. Negative values other than -1 and -2
        // map to NotShow.
        if (type >= 0) return Count;
        for (UnreadState item : UnreadState.values()) {
            if (item.value == type) return item;
        }
        return NotShow;
    }
}
