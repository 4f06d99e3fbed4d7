/*
 * Reports each creation of a fixed set of activities, which are matched by simple class name.
 * registerCallbacks installs a lifecycle callback whose onActivityCreated calls checkAndReport.
 * For a matching activity, checkAndReport reads optional JSON params from an intent string extra
 * and passes them to reportRubbish. reportRubbish waits until the owner is resumed, builds a
 * query-style url from the owner's simple name and the params, and hands a RubbishEvent to
 * SensorsTracker.report.
 */
package com.rallato.clientapp.sensors

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import org.json.JSONObject

object RubbishReport {

    /**
     * Appends the params as a "key=value&..." query string to the target.
     */
    private fun buildUrl(target: String, params: JSONObject?): String {
        // For example, target "MeInfoActivity" with {"a":1,"b":"x"} gives
        // "MeInfoActivity?a=1&b=x". Keys and values are not URL-encoded and appear in the order
        // keys() yields them.
        var url = target
        params?.also {
            val buffer = StringBuilder()
            it.keys().forEach {
                buffer.append(it + "=" + params.get(it).toString() + "&")
            }
            // An empty JSONObject leaves the buffer empty, so no "?" is added. Otherwise
            // deleteCharAt drops the trailing "&".
            if (buffer.isNotEmpty()) {
                buffer.deleteCharAt(buffer.length - 1)
                url += "?" + buffer.toString()
            }
        }
        return url
    }

    private fun checkAndReport(target: Activity) {
        // Only FragmentActivity instances continue, because reportRubbish needs a LifecycleOwner
        // and a plain Activity is not one.
        if (target !is FragmentActivity)
            return
        // Matching uses the simple class name, so a renamed activity class silently stops being
        // reported.
        when(target::class.simpleName) {
            "MessageActivity", "LoginActivity", "AccountLogOffActivity",
            "CvsSpecialConversationListActivity", "AccountSafeAndSupportActivity", "CerManagementActivity", "CitySelectActivity",
            "MeSettingAboutActivity", "CvsDetailActivity", "FeedbackActivity", "BindCompanyActivity", "ServiceMessageActivity",
            "AssignPermissionActivity", "AllocationManageAddActivity", "CommonSearchActivity",
            "BrowseAndCollectionActivity", "PersonalRecommendSetActivity", "PersonInfoCollectSetActivity", "SearchAppActivity",
            "GroupSelectMemberActivity", "SignatureManagerActivity", "CompanyEmpowerActivity", "AgentAuthActivity", "MeSettingActivity", "MeSettingSafeActivity",
            "MeSettingMessageActivity", "ElectronicSignatureActivity", "MeSettingGeneralActivity", "ServicesActivity", "ElectronicSignResultActivity", "MeInfoActivity",
            "PersonalAuthActivity", "SwitchCompanyActivity", "CompanyAuthActivity", "SelectAuthTypeActivity",
            -> {
                val paramsStr = target.intent.getStringExtra("RUBBISH_PARAMS_FUCK")
                paramsStr?.also {
                    // JSONObject(paramsStr) throws JSONException on malformed text, and that
                    // exception propagates out of onActivityCreated.
                    reportRubbish(target, JSONObject(paramsStr))
                } ?: reportRubbish(target)
            }
        }
    }

    fun reportRubbish(target: LifecycleOwner, params: JSONObject? = null) {
        // launchWhenResumed holds the block until the owner reaches RESUMED and cancels it if the
        // lifecycle is destroyed first.
        target.lifecycle.coroutineScope.launchWhenResumed {
            val url = buildUrl(target.javaClass.simpleName, params)
            val event = RubbishEvent(url, target.javaClass.name)
            SensorsTracker.report(event)
        }
    }

    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            checkAndReport(activity)
        }
        override fun onActivityResumed(activity: Activity) {}
    }

    fun registerCallbacks(application: Application) {
        // Each call registers a new callback instance, so calling this twice reports every
        // matching activity twice.
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }
}
