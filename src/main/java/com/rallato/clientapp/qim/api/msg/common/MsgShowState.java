package com.rallato.clientapp.qim.api.msg.common;

/** Whether a message is shown in the chat. */
public enum MsgShowState {
    Show,
    NotShow
}
