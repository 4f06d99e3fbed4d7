package com.rallato.clientapp.qim.api.msg.common;

public enum MessageRepealState {
    Normal(0),
    Repealed(1);

    public int type;
    MessageRepealState(int type) {
        this.type = type;
    }

    public static MessageRepealState valueOfByType(int type) {
        for (MessageRepealState item : MessageRepealState.values()) {
            if (item.type == type) return item;
        }
        return Normal;
    }

    /**
     * Only the SDK status 6 counts as withdrawn, the same code MessageSendStatus maps to Repealed.
     */
    public static MessageRepealState valueOfByTIMMessageStatus(int status) {
        if (status == 6)
            return Repealed;
        return Normal;
    }
}
