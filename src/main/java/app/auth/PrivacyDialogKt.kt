/*
 * Builds and shows a two-button consent dialog whose message embeds clickable agreement links. The
 * title and message are assembled as styled spans, frozen into SpannedString and handed to
 * DialogUtils; only the right-hand button runs agreeCallback.
 */
package app.auth

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import com.rallato.clientapp.common.BoldTextSpan
import com.rallato.clientapp.common.appendClickable
import com.rallato.newlogin.RouteHelper

// 追加一段可点击文字，点击后按 link 类型打开对应页面
private fun SpannableStringBuilder.appendLinkSpan(text: CharSequence, link: Int) {
    // The link type is forwarded unchanged to RouteHelper.openByType, with an empty second
    // argument and the context taken from the click callback's argument.
    appendClickable(text, Color.parseColor("#3981F4")) {
        RouteHelper.openByType(it.context, "", link)
    }
}

fun Context.showPrivacyDialog(
    prefix: Pair<String, String>? = null,
    agreeCallback: () -> Unit
) {
    val title = SpannableStringBuilder().apply {
        // start is captured before appending, so the bold span covers exactly the appended title
        // text.
        val start = length
        append("提示")
        this.setSpan(
            BoldTextSpan(),
            start,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }.let { SpannedString(it) }
    val message = SpannableStringBuilder().apply {
        val start = length
        append("请阅读并同意")
        this.setSpan(
            ForegroundColorSpan(Color.parseColor("#0A0A17")),
            start,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // When prefix is given, its first value is the visible link text and its second is what
        // openWebView opens; this link comes before the fixed ones.
        prefix?.let { pair ->
            this.appendClickable(pair.first, Color.parseColor("#3981F4")) {
                RouteHelper.openWebView(it.context, pair.second)
            }
        }

        appendLinkSpan("《星河平台服务协议》、", 6)

        appendLinkSpan("《星河隐私权政策》、", 7)

        appendLinkSpan("《星河商城/商贸空间使用须知》", 32)

        // end marks where the closing text begins, so the dark color covers only that text and not
        // the links before it.
        val end = length
        append("后进行登录")
        this.setSpan(
            ForegroundColorSpan(Color.parseColor("#0A0A17")),
            end,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }.let { SpannedString(it) }
    DialogUtils.showTwoButtonWithContent(this, title, message, "取消", "同意并继续", object : BaseDialog.ButtonClickListener {
        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
            // Any other button type, including null, leaves agreeCallback uncalled.
            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                agreeCallback()
            }
        }
    })
}
