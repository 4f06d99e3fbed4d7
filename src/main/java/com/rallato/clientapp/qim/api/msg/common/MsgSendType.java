package com.rallato.clientapp.qim.api.msg.common;

import androidx.annotation.NonNull;

public enum MsgSendType {
    User(1),
    System(2);

    public final int type;

    MsgSendType(int type) {
        this.type = type;
    }

    /**
     * Unknown codes fall back to User.
     */
    public static MsgSendType valueOfByType(int type) {
        for (MsgSendType msgDataType : MsgSendType.values()) {
            if (msgDataType.type == type) {
                return msgDataType;
            }
        }
        return User;
    }

    @NonNull
    public static MsgSendType valueOfByMsgSendType(@NonNull MsgSenderType thirdMsgDataType) {
        if (thirdMsgDataType == MsgSenderType.User) {
            return User;
        } else if (thirdMsgDataType == MsgSenderType.ImSystem) {
            return System;
        }
        return User;
    }
}
