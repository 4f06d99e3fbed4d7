/*
 * Base view holder for custom messages: bindContentView passes the message's attachment to the
 * subclass's onSelfBindContentView only when it is a CommonQiyuAttachment, and skips binding
 * otherwise. The other overrides return fixed defaults: the avatar is shown, the item is not a
 * middle item, the layout id is 0, and every handled message is reported as consumed.
 */
package com.rallato.clientapp.qiyukf.message

import android.content.Context
import com.qiyukf.nimlib.sdk.msg.model.IMMessage
import com.qiyukf.unicorn.api.customization.msg_list.UnicornMessageHandler
import com.qiyukf.unicorn.api.customization.msg_list.baseviewholder.UnicornMessageViewHolder

abstract class CommonQiyuViewHolder: UnicornMessageViewHolder(),
    CommonPro, UnicornMessageHandler {

    /**
     * 内容布局补充
     */
    abstract fun onSelfBindContentView(commonQiyuAttachMent: CommonQiyuAttachment, context: Context?)

    override fun inflateFindView() {
    }

    override fun bindContentView(message: IMMessage?, context: Context?) {
        val att = message?.attachment as? CommonQiyuAttachment
        if (att != null) {
            onSelfBindContentView(att, context)
        }
    }

    open fun getMessage(): CommonQiyuAttachment {
        // Unlike bindContentView, this cast is unchecked, so it requires the current message to
        // carry a CommonQiyuAttachment.
        return message?.attachment as CommonQiyuAttachment
    }

    override fun showAvatar(): Boolean {
        //TODO 默认展示头像，不满足条件可重写不展示
        return true
    }

    override fun isMiddleItem(): Boolean {
        return false
    }

    override fun getViewHolderResId(): Int {
        return 0
    }

    override fun onMessage(p0: Context?, p1: IMMessage?, p2: Boolean): Boolean {
        return true
    }

}
