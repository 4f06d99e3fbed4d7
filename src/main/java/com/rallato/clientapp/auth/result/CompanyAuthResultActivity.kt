/*
 * Hosts one of three fragments, chosen by the "resultType" intent extra, and sets the title, and
 * in one case a menu, to match. Each fragment receives the intent extras as its arguments and is
 * built lazily, so only the chosen one is created. A missing or unrecognised resultType shows no
 * fragment and leaves the title unchanged.
 */
package com.rallato.clientapp.auth.result

import app.analytics.route.openWebView
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import auth.BizConstants
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R

class CompanyAuthResultActivity :
    CommonTitleFragmentActivity<FrameLayout>() {

    /**
     * Empty when the extra is missing, which matches none of the branches in initData.
     */
    private var resultType = ""

    private val companyAuthResultFragment: CompanyAuthResultFragment by lazy {
        CompanyAuthResultFragment().also {
            it.arguments = intent.extras
        }
    }

    private val certCompanyHomeFragment: CertCompanyHomeFragment by lazy {
        CertCompanyHomeFragment().also {
            it.arguments = intent.extras
        }
    }

    private val checkCompanyInfoFragment: CheckCompanyInfoFragment by lazy {
        CheckCompanyInfoFragment().also {
            it.arguments = intent.extras
        }
    }


    override fun createContentView(): FrameLayout {
        return createContentLayout()
    }

    override fun initView() {

    }

    override fun initListener() {
    }

    /**
     * replace swaps out whatever fragment is in content. commitAllowingStateLoss lets the commit
     * run even after state is saved, but the change can then be lost if the activity is restored.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(content.id, fragment, tag)
            .commitAllowingStateLoss()
    }

    override fun initData() {
        resultType = intent.getStringExtra("resultType").orEmpty()
        when (resultType) {
            "CHECK_COMPANY_INFO_FRAGMENT" -> {
                setTitle(getString(R.string.ele_sign_auth_tip_1_str))
                showFragment(checkCompanyInfoFragment, "CheckCompanyInfoFragment")
            }
            "AUTH_HOME_FRAGMENT" -> {
                setTitle(getString(R.string.company_auth_result_tip_12_str))
                setMenu(
                    getString(R.string.create_company_title_right_str),
                    View.OnClickListener {
                        this.openWebView(
                            BizConstants.authInstructionsUrl,
                            null
                        )
                    })
                showFragment(certCompanyHomeFragment, "CertCompanyHomeFragment")
            }

            "AUTH_RESULT_FRAGMENT",
            "ON_AUTH_RESULT_FRAGMENT_UPDATE",
            "ON_AUTH_RESULT_FRAGMENT" -> {
                setTitleWithIcon("", R.mipmap.common_left_close)
                // The three result types share this fragment and tag; here they differ only in the
                // extras the fragment receives.
                showFragment(companyAuthResultFragment, "CreateCompanyResultFragment")
            }
        }
    }
}
