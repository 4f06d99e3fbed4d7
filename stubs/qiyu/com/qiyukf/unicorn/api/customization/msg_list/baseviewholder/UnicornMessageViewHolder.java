// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Base of a custom message
// row; message is the row's message once bound.
package com.qiyukf.unicorn.api.customization.msg_list.baseviewholder;

import android.content.Context;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public abstract class UnicornMessageViewHolder {
    protected IMMessage message;

    public abstract void inflateFindView();

    public abstract void bindContentView(IMMessage message, Context context);

    public abstract int getViewHolderResId();

    public boolean showAvatar() {
        return true;
    }

    public boolean isMiddleItem() {
        return false;
    }

    /** Binds the row to a message and fills its views. */
    public void bind(IMMessage message, Context context) {
        this.message = message;
        bindContentView(message, context);
    }
}
