/*
 * Plain holder for one page of chat messages: the message list is required and non-null, while the
 * two Boolean flags may be null to mean the value is not known.
 */
package com.rallato.clientapp.qim.api.msg.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class MsgPage{
    @NonNull
    public List<QMsgInfo> messages;

    @Nullable
    public Boolean hasMore;

    @Nullable
    public Boolean isComplete;

    public MsgPage(@NonNull List<QMsgInfo> messages, @Nullable Boolean hasMore, @Nullable Boolean isComplete) {
        this.messages = messages;
        this.hasMore = hasMore;
        this.isComplete = isComplete;
    }
}
