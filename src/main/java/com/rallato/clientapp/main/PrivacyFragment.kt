/*
 * Checks at attach time whether the privacy agreement stored on the device is out of date, and
 * removes itself as soon as no user action is needed. onAttach reads the stored version and posts
 * it to the config endpoint; handlePrivacyConfig compares the reply with that stored version and
 * either stores the new version, shows PrivacyDialog, or does nothing. The dialog's accept button
 * posts the agreement through submitAgreementRequest, and its decline button kills the app
 * process. Each path ends in removeFragment, and detaching notifies the host through
 * DetachListener.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.router4.openByType
import app.util4.ClickGuard
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.R
import com.rallato.clientapp.main.bean.AgreementConfig
import com.rallato.clientapp.main.bean.AgreementConfigRespondWrap
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.dialog2.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class PrivacyFragment : Fragment() {

    /**
     * Host callback; it is only used when the attaching Context implements it.
     */
    interface DetachListener {
        fun onFragmentDetached()
    }

    private var listener: DetachListener? = null

    private lateinit var currentVersion: String // 本地隐私协议版本号

    companion object {
        fun newInstance(): PrivacyFragment {
            return PrivacyFragment()
        }
    }
    /**
     * 用户同意隐私政策协议
     */
    @SuppressLint("CheckResult")
    private fun submitAgreementRequest(privacy: AgreementConfig) {
        // The version is saved locally only once the server call succeeds; on failure the old
        // version stays stored, so the dialog is shown again later.
        flow {
            // Body fields come from the server's config object, except platform, which is always
            // 1.
            val params = JSONObject()
            params.put("agreementName", privacy.agreementName)
            params.put("id", privacy.id)
            params.put("platform", 1)
            params.put("version", privacy.version)
            val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                params.toString())
            emit(body)
        }.flatMapConcat {
            // flatMapConcat posts the single emitted body, so exactly one request is sent.
            createApi().postBody("qzd-bff-app/cms/privacy/agreementAgree", it)
        }.asSafeFlow(ServerStatusBean::class.java)
            .flowOn(Dispatchers.IO)
            .onEach { SharePreferencesManager.setPrivacyVersion(privacy.version) }
            .catch { }
            .launchIn(MainScope())
    }


    /**
     * Uses lifecycleScope, so the request is cancelled if the fragment is destroyed before it
     * answers.
     */
    private fun fetchPrivacyData() {
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "")
        var url = "qzd-bff-app/cms/privacy/findAgreementConfigInfo"
        // A stored value of "-1" sends no version query; otherwise "?version=3", for example, is
        // appended.
        if (currentVersion != "-1") {
            url += "?version=$currentVersion"
        }
        createApi().postBody(url, body)
            .asSafeFlow(AgreementConfigRespondWrap::class.java)
            .map { it.data ?: throw NullPointerException("$it cannot map to null") }
            
            .flowOn(Dispatchers.IO)
            .onEach {
                
                handlePrivacyConfig(it)
                
            }.catch {
                
                // Any failure, including a reply whose data is null, removes the fragment without
                // a dialog.
                removeFragment()
                
            }.launchIn(lifecycleScope)
    }


    /**
     * 处理隐私政策更新
     */
    private fun handlePrivacyConfig(data: AgreementConfig) {
        // The response can arrive after the fragment has lost its activity, and the dialog needs
        // requireActivity().
        if (activity == null) {
            removeFragment()
            return
        }

        // With "-1" stored, the server's version is saved without asking, so later launches
        // compare against it.
        if (TextUtils.equals(currentVersion, "-1")) {
            SharePreferencesManager.setPrivacyVersion(data.version)
            removeFragment()
            return
        }

        // Example: stored "3" and server "4" with updateMethod 1 shows the dialog; with any other
        // updateMethod, "4" is stored silently; stored "4" removes the fragment unchanged.
        if (!TextUtils.equals(currentVersion, data.version)) {
            if (data.updateMethod == 1) {
                PrivacyDialog(requireActivity(), data).show()
            } else {
                SharePreferencesManager.setPrivacyVersion(data.version)
                removeFragment()
            }
        } else {
            removeFragment()
        }
    }

    private fun removeFragment() {
        // Skips the transaction when the fragment is already detached or the manager is destroyed;
        // commitAllowingStateLoss lets removal run even after state was saved.
        if (!isDetached && !parentFragmentManager.isDestroyed) {
            parentFragmentManager.beginTransaction()
                .remove(this).commitAllowingStateLoss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null when the host does not implement DetachListener.
        listener = context as? DetachListener
        // currentVersion is lateinit and must be set here before fetchPrivacyData reads it.
        currentVersion = SharePreferencesManager.getPrivacyVersion()
        fetchPrivacyData()
    }

    override fun onDetach() {
        super.onDetach()
        // Fires on every detach, including the one caused by removeFragment.
        listener?.onFragmentDetached()
    }

    /**
     * These lifecycle overrides only forward each event to the analytics tracker after the normal
     * Fragment handling.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }


    /**
     * Inner class, so its buttons can call the fragment's removeFragment and
     * submitAgreementRequest.
     */
    inner class PrivacyDialog(private val context: Context, private val privacy: AgreementConfig) :
        BaseDialog(context, BaseDialog.DialogStyle.CenterDialogStyle, -1f, -1f) {
        override fun getLayoutId(): Int {
            return R.layout.dialog_privacy_see
        }

        override fun onContentCreated() {
            super.onContentCreated()


            val mContent = findViewById<TextView>(R.id.content_tv)
            // Lets long agreement text scroll inside the TextView.
            mContent.movementMethod = ScrollingMovementMethod.getInstance()
            mContent.text = privacy.agreementContent
            // Declining dismisses the dialog, removes the fragment and ends the app's own process.
            findViewById<View>(R.id.tv_left).setOnClickListener { view ->
                this.dismiss()
                removeFragment()
                android.os.Process.killProcess(android.os.Process.myPid())
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            // Accepting runs the agreement request in MainScope, so removing the fragment right
            // afterwards does not cancel it.
            findViewById<View>(R.id.tv_right).setOnClickListener { view ->
                this.dismiss()
                submitAgreementRequest(privacy)
                removeFragment()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            //设置隐私声明链接
            findViewById<TextView>(R.id.tv_click_phone).run {
                // The same color is used for the text span and for the clickable span's draw
                // state.
                val textLinkColor = resources.getColor(R.color.rallato_color_text_primary)

                movementMethod = LinkMovementMethod()
                highlightColor = Color.TRANSPARENT
                // "点击查看" is 4 characters and the bracketed title is 10, so range 4 to 14 covers
                // exactly the title.
                val builder = SpannableStringBuilder("点击查看")
                    .append("《星海通隐私权政策》")
                builder.setSpan(ForegroundColorSpan(textLinkColor), 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 设置点击事件
                builder.setSpan(PolicySpan(this@PrivacyFragment,textLinkColor), 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = builder

            }
            // Blocks back-press and outside taps, so the dialog closes only through one of the two
            // buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }


        /**
         * Clickable range that opens the privacy policy page and draws as plain colored text.
         */
        inner class PolicySpan(
            private val fragment: PrivacyFragment,
            private val color: Int) :
            ClickableSpan() {
            @SensorsDataInstrumented
            override fun onClick(widget: View) {
                // Clicks within 800 ms of the last one are only tracked and do not open the page
                // again.
                if (ClickGuard.isWithinInterval(800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    return
                }
                fragment.requireActivity().openByType(fragment.getString(R.string.setting_privacy_policy), 7)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            /**
             * Drops the default link underline and shadow, and keeps the passed color.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }

    }

}
