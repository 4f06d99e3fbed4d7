/*
 * Hosts one of three personal-authentication fragments in a single content frame, choosing among
 * them by the intent's entryMode extra. Each fragment is created lazily on first use and gets the
 * activity intent's extras as its arguments. The guide fragment's certificate click leads to the
 * form fragment through showPersonalFragment, which the tip fragment also calls. Every switch
 * replaces whatever occupies the content frame and commits allowing state loss.
 */
package com.rallato.clientapp.auth.personal

import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R
import app.util4.StringUtils

class PersonalAuthActivity : CommonTitleFragmentActivity<FrameLayout>() {

    /**
     * Lazy, so a fragment is built only when first shown, and later shows reuse the same instance.
     */
    private val guideFragment by lazy { createGuideFragment(this) }
    private val tipFragment by lazy { createTipFragment(this) }
    private val personalFragment by lazy { createPersonalFragment(this) }

    private var authType: String? = null

    private fun createPersonalFragment(activity: PersonalAuthActivity): PersonalAuthFragment {
        return PersonalAuthFragment().apply {
            arguments = activity.intent.extras
        }
    }

    private fun createGuideFragment(activity: PersonalAuthActivity): PersonalAuthGuideFragment {
        return PersonalAuthGuideFragment().apply {
            arguments = activity.intent.extras
            setOnCertificateClick { onGuideAction(this@PersonalAuthActivity) }
        }
    }

    private fun onGuideAction(activity: PersonalAuthActivity) {
        activity.showPersonalFragment()
    }

    private fun showGuideFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                this.content.id,
                guideFragment,
                "PersonalAuthGuideFragment"
            )
            .commitAllowingStateLoss()
    }

    private fun showTipFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                this.content.id,
                tipFragment,
                "PersonalAuthTipFragment"
            )
            .commitAllowingStateLoss()
    }

    private fun createTipFragment(activity: PersonalAuthActivity): PersonalAuthTipFragment {
        return PersonalAuthTipFragment().apply {
            arguments = activity.intent.extras
        }
    }


    override fun createContentView(): FrameLayout {
        return createContentLayout()
    }


    /**
     * Public so the tip fragment can cast its host to this activity and switch to the form
     * fragment.
     */
    fun showPersonalFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                this.content.id,
                personalFragment,
                "PersonalAuthFragment"
            )
            .commitAllowingStateLoss()
    }

    override fun initData() {
        // If there is no intent, no title is set and the form is shown directly.
        intent?.let {
            authType = it.getStringExtra("authType")

            // Only the value LEGAL_AUTH gets the e-sign title; any other value, or a missing
            // extra, gets the personal title.
            showTitle(
                if (authType == "LEGAL_AUTH") {
                    StringUtils.getString(this, R.string.ele_sign_auth_tip_1_str)
                } else {
                    StringUtils.getString(this, R.string.personal_auth_tip_1_str)
                }
            )
            // A missing extra defaults to 0, which equals NONE; an unmatched value such as 3 also
            // falls through to the form.
            val entryMode = it.getIntExtra("entryMode", 0)
            when {
                entryMode == EntryMode.NONE.value -> {//默认没有引导也没有提示，进来直接填
                    showPersonalFragment()
                }
                entryMode == EntryMode.SHOW_TIP.value -> {
                    showTipFragment()
                }
                entryMode == EntryMode.SHOW_GUIDE.value -> {
                    showGuideFragment()
                    // Guide mode overrides the title set just above with a fixed string.
                    showTitle(
                        "个人案件"
                    )
                }
                else -> {
                    //默认没有引导也没有提示，进来直接填
                    showPersonalFragment()
                }
            }
        }
            ?: showPersonalFragment()
    }

    override fun initView() {
        //nothing to do.
    }

    override fun initListener() {
        //nothing to do.
    }

}
