package com.rallato.clientapp.qim.api.msg.common;

public enum MsgSenderType {
    User("user"),
    ImSystem("imsystem");

    public final String type;

    MsgSenderType(String type) {
        this.type = type;
    }

    public static MsgSenderType valueOfByType(String type) {
        for (MsgSenderType msgSenderType : MsgSenderType.values()) {
            if (msgSenderType.type.equals(type)) {
                return msgSenderType;
            }
        }
        // Null or unknown strings are treated as coming from a user.
        return User;
    }
}
