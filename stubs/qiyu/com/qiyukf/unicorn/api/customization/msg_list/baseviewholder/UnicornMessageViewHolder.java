// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf), which is not served on Maven Central
// and needs its native IM library and Qiyu's service, neither of which exists here. Base of a custom message
// row; message is the row's message once bound, context its context, view the row inflated from
// getViewHolderResId() on the first bind.
package com.qiyukf.unicorn.api.customization.msg_list.baseviewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public abstract class UnicornMessageViewHolder {
    protected IMMessage message;
    protected Context context;
    protected View view;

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
        this.context = context;
        if (view == null && getViewHolderResId() != 0) {
            view = LayoutInflater.from(context).inflate(getViewHolderResId(), null);
            inflateFindView();
        }
        bindContentView(message, context);
    }

    protected <T extends View> T findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    /** The row was tapped. */
    protected void onItemClick() {
    }
}
