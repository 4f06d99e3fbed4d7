/*
 * Shows the privacy agreement dialog, which cannot be cancelled and has two tappable link
 * segments. Tapping the first link opens the service agreement and the second opens the privacy
 * policy, using service URL types 6 and 7 in PrivacyWebActivity. Refusing only calls refuseAction.
 * Agreeing dismisses the dialog and then calls agreeAction. The lateinit text views are set only
 * in onContentCreated, so they must not be read before it runs.
 */
package com.rallato.clientapp.splash

import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.meta.getServiceUrl
import app.util4.highlightClickable
import app.dialog2.BaseDialog
import com.rallato.clientapp.container.R

/**
 * 隐私协议对话框
 *
 */
class PrivacyDialog internal constructor(
    context: Context,
    private val refuseAction: () -> Unit,
    private val agreeAction: () -> Unit
) : BaseDialog(context, BaseDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {

    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView

    /**
     * Back presses and outside taps cannot close the dialog, so the two buttons are the only exits
     * it offers.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int =
        R.layout.dialog_privacy

    override fun onContentCreated() {
        super.onContentCreated()
        // 内容的spannableString
        val titleLinkTextList = arrayListOf("《服务协议》", "《云帆隐私权政策》")
        // onLinkClick reads indexes 0 and 1 in the order of titleLinkTextList, so reordering the
        // list swaps which page each link opens.
        val titleString = context.resources.getString(R.string.privacy_pol_str).highlightClickable(
            { integer: Int? -> onLinkClick(integer) },
            titleLinkTextList,
            ContextCompat.getColor(context, R.color.common_3e59cc)
        )


        titleTv = findViewById(R.id.title_tv)
        titleTv.text = "服务协议和隐私协议"
        // Clickable spans receive taps only with LinkMovementMethod. The transparent highlight
        // hides the background that would otherwise flash on a tapped link.
        titleTv.movementMethod = LinkMovementMethod.getInstance()
        titleTv.setHighlightColor(
            ContextCompat.getColor(
                titleTv.context,
                R.color.rallato_color_common_transparent
            )
        )
        contentTv = findViewById(R.id.content_tv)
        contentTv.text = titleString
        contentTv.movementMethod = LinkMovementMethod.getInstance()
        contentTv.setHighlightColor(
            ContextCompat.getColor(
                contentTv.context,
                R.color.rallato_color_common_transparent
            )
        )
        findViewById<TextView>(R.id.dialog_left_btn)?.setOnClickListener(::onRefuseClick)
        findViewById<TextView>(R.id.dialog_right_btn)?.setOnClickListener(::onAgreeClick)
    }

    private fun onLinkClick(integer: Int?) {
        // A null index is ignored, and any index other than 0 or 1 falls through the when and does
        // nothing.
        val index = integer ?: return
        when (index) {
            0 -> openPrivacyPage(context.getString(R.string.splash_service_agreement), type = 6)
            1 -> openPrivacyPage(context.getString(R.string.setting_privacy_policy), type = 7)
        }
    }

    /**
     * The dialog stays open, so refuseAction must close or replace it.
     */
    private fun onRefuseClick(view: View) {
        refuseAction()
    }

    /**
     * Dismissing first means agreeAction runs after the dialog is gone.
     */
    private fun onAgreeClick(view: View) {
        dismiss()
        agreeAction()
    }

    /**
     * 打开协议页面
     *
     */
    private fun openPrivacyPage(title: String, type: Int) {
        // Only the title and the URL for the given type are passed to the web page, as extras.
        val url = getServiceUrl(type)
        val intent = Intent(context, PrivacyWebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }
}
