package app.event

import android.content.Context
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.Lifecycle
import app.im.util.openUserDetail
import com.rallato.clientapp.im.chat.bean.ImMsgBaseBean
import com.rallato.clientapp.im.chat.bean.TipMsgItem
import com.rallato.clientapp.im.chat.bean.TwoColumnTipMsgBean
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.bean.content.QTipCardExtant
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import unnamed.Router
import android.net.Uri

/**
 * Helpers of the chat's custom messages: the text of a message with @ items and links, the tip
 * card of a custom card message, and opening the page of a sender.
 */
object CustomMsgHelper {

    private const val ITEM_COLOR = 0xFF3E59CC.toInt()

    /** The message text with its custom items (@ mentions, links) coloured. */
    @JvmStatic
    fun parseCustomContent(qMsgInfo: QMsgInfo, wrapper: QMsgContentCustomInfoWrapper, context: Context): CharSequence {
        return wrapper.parseContent { builder, item ->
            val value = item.value
            if (!value.isNullOrEmpty()) {
                var start = builder.indexOf(value)
                while (start >= 0) {
                    builder.setSpan(ForegroundColorSpan(ITEM_COLOR), start, start + value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = builder.indexOf(value, start + value.length)
                }
            }
            builder
        }
    }

    /** The tip card of a custom card message, shown as its own row; null without a card. */
    @JvmStatic
    fun buildTwoColumnTip(sessionIdPart: QSessionIdPart, extant: QTipCardExtant?): ImMsgBaseBean? {
        val items = extant?.cardItems ?: return null
        if (items.isEmpty()) return null
        val tipItems = items.map { item ->
            TipMsgItem(item.title ?: "", item.virtualUrl ?: "") { context, _ ->
                item.virtualUrl?.takeIf { it.isNotEmpty() }?.let { Router.open(Uri.parse(it), context) }
            }
        }
        return TwoColumnTipMsgBean(
            QMessageIdInfo.createByTim(sessionIdPart),
            extant.cardTitle ?: "",
            extant.cardRow,
            tipItems
        )
    }

    /** Opens the page of a person of the chat. */
    @JvmStatic
    fun openUserChat(
        context: Context,
        userId: String?,
        companyId: String?,
        userPlatform: Int?,
        lifecycle: Lifecycle?,
        imType: Int
    ) {
        openUserDetail(context, companyId, userId, userPlatform, imType)
    }
}
