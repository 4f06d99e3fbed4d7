/*
 * Handles the SDK's staff-connection result event. On code 200 it sends any pending question text
 * and product message into the session and saves an optional custom attachment locally as unread.
 * Callers set the three mutable fields before connecting. onEvent clears productDetail and
 * attachment after every event, whatever the code. questionContent is cleared only inside
 * sendQuestionContent, which runs only on 200.
 */
package com.rallato.clientapp.qiyukf.event

import android.content.Context
import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachment
import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.event.EventCallback
import com.qiyukf.unicorn.api.event.UnicornEventBase
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry
import com.qiyukf.unicorn.api.msg.MessageService
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder
import app.util4.LogUtils

/**
 * @Describe: 专家连接结果接管
 *
 */
internal object ConnectionResultEvent : UnicornEventBase<ConnectionStaffResultEntry> {
    var productDetail: ProductDetail? = null
    var attachment: MsgAttachment? = null
    var questionContent: String? = null

    private fun sendProductDetail() {
        productDetail?.let {
            MessageService.sendProductMessage(it)
        }
        attachment?.let {
            UnicornMessageBuilder.buildAppCustomMessage(it).apply {
                status = MsgStatusEnum.unread
                MessageService.saveMessageToLocal(this, true, true)
            }
        }
    }

    private fun sendQuestionContent() {
        // Null or blank text sends nothing, but the field is still cleared below.
        questionContent?.takeIf { !it.isBlank() }?.let {
            MessageService.sendMessage(
                UnicornMessageBuilder.buildTextMessage(
                    UnicornMessageBuilder.getSessionId(),
                    it
                )
            )
        }
        questionContent = null
    }

    override fun onEvent(
        event: ConnectionStaffResultEntry?,
        context: Context?,
        eventCallback: EventCallback<ConnectionStaffResultEntry>,
    ) {
        LogUtils.log(
            "MessageParse",
            "qiyu---onEvent->%s --sessionId->%s",
            event?.code,
            event?.sessionId
        )
        // A null event or any code other than 200 sends nothing. The question text is sent before
        // the product message.
        when (event?.code) {
            200 -> {
                sendQuestionContent()
                sendProductDetail()
            }
        }
        //用完后要及时销毁
        productDetail = null
        attachment = null
    }
}
