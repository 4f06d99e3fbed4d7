package com.rallato.clientapp.qim.api.msg.common;

public enum MessageSendStatus {
    Initial(0),
    Sending(1),
    Fail(2),
    Success(3),
    Repealed(4),
    @Deprecated
    Deleted(5),
    Canceled(6);

    public final int type;

    MessageSendStatus(int type) {
        this.type = type;
    }

    public static MessageSendStatus valueOfByType(int type) {
        for (MessageSendStatus item : MessageSendStatus.values()) {
            if (item.type == type) return item;
        }
        // Unknown codes fall back to Initial.
        return Initial;
    }

    /**
     * Converts the messaging SDK's status codes: 2 means success and 3 means failure, the reverse
     * of this enum's own numbers. Any other code becomes Initial.
     */
    public static MessageSendStatus valueOfByTIMMessageStatus(int status) {
        switch (status) {
            case 1:
                return Sending;
            case 2:
                return Success;
            case 3:
                return Fail;
            case 6:
                return Repealed;
        }
        return Initial;
    }

    public boolean isSending() {
        return this.equals(MessageSendStatus.Sending);
    }
}
