/*
 * Runs the organization management screen: it shows settings entries according to the logged-in
 * user's permissions, opens a separate screen for each entry, and, on the company entrance, shows
 * and refreshes the company certification state. `start` puts an entrance code and a company model
 * into the intent. `initView` binds the views, reads those extras, sets the title and calls
 * `updateEntranceViews`. That call may fetch the company auth over the network and subscribe to
 * the `COMPANY_AUTH_SUBMIT` event. `companyAuth` is shared between the loading path and
 * `openCertification`, and `onActivityResult` either reloads it or forwards a picked member to the
 * update screen.
 */
package com.rallato.clientapp.org.management

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.addMember.AddMemberActivity
import com.rallato.clientapp.org.addMember.DeleteMemberActivity
import com.rallato.clientapp.org.addMember.UpdateMemberActivity
import com.rallato.clientapp.org.addapply.ApplyForJoinCompanyActivity
import com.rallato.clientapp.org.databinding.ActivityOrgManagemnetBinding
import com.rallato.clientapp.org.management.addDepartment.AddDepartmentActivity
import com.rallato.clientapp.org.management.allocation.AllocationManageListActivity
import com.rallato.clientapp.org.management.mastermanager.UpdateMasterMangerActivity
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.vendor.utils.visibleOrGone
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.rallato.greendao.temp_org.UserInfoModel
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.config.LoginProvider
import org.fendarel.OrgEntranceCache
import org.fendarel.OrgNavigator
import unnamed.Router
import app.util4.ToastUtils

class OrgManagementActivity : BaseActivity() {

    /**
     * Starts as the intent extra and is replaced whenever `loadCompanyAuth` succeeds; while it is
     * null, `openCertification` shows a toast instead of routing.
     */
    private var companyAuth: CompanyNewAuthModel? = null
    private lateinit var dtReviewApply: TextView
    private lateinit var binding: ActivityOrgManagemnetBinding

    private lateinit var dtAddDepartment: DrawableTextView
    private lateinit var dtAddNumber: DrawableTextView
    private lateinit var dtEditNumber: DrawableTextView
    private lateinit var dtRemoveNumber: DrawableTextView

    private lateinit var dtSetAdmin: DrawableTextView
    private lateinit var dtSetAdminLine: View
    private lateinit var dtSetVip: DrawableTextView
    private lateinit var dtEnterpriseCertification: DrawableTextView
    private lateinit var llGroupCertification: LinearLayout
    private lateinit var tvCertificationState: TextView

    /**
     * Resolved only on first use, which is the last callback passed in `loadCompanyAuth`.
     */
    private val sessionManager: LoginProvider by lazy {
        createSessionManager()
    }

    companion object Launcher {

        /**
         * The `from` value is stored under `OrgEntranceCache.entranceKey`; a value of 2 selects
         * the personal title and keeps the certification group hidden. `companyInfo` is read back
         * in `initView` with `getSerializableExtra` and `as?`, so a value that does not come back
         * as `CompanyNewAuthModel` leaves `companyAuth` null.
         */
        fun start(context: Context, from: Int, companyInfo: CompanyNewAuthModel) {
            val intent = Intent(context, OrgManagementActivity::class.java).apply {
                putExtra(OrgEntranceCache.entranceKey, from)
                putExtra("companyInfo", companyInfo)
            }
            context.startActivity(intent)
        }

        /**
         * Only 2 gives the personal title; any other value, including the default 0 used when the
         * extra is missing, gives the enterprise title.
         */
        fun getEntranceTitle(context: Context, from: Int): String {
            val entranceTitle = if (from == 2) {
                context.resources.getString(R.string.persion_management)
            } else {
                context.resources.getString(R.string.enterprise_management)
            }
            return entranceTitle
        }
    }

    /**
     * A `hasAuthentication` of 0 shows the unauthorized string, and any other value shows the
     * certified text. `openCertification` branches on `isHasAuth` instead.
     */
    private fun showCertificationState(companyInfo: CompanyNewAuthModel) {
        if (companyInfo.hasAuthentication == 0) {
            tvCertificationState.text = resources.getString(R.string.unauthorized)
        } else {
            tvCertificationState.text = "已认证"
        }
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_org_managemnet

    override fun fitsSystemDefaultView() {}

    override fun initView(rootView: View) {
        super.initView(rootView)
        // `initListener` dereferences the lateinit fields assigned below, so it must run after
        // this method.
        binding = ActivityOrgManagemnetBinding.bind(rootView)
        dtAddDepartment = binding.dtAddDepartment
        dtAddNumber = binding.dtAddNumber
        dtEditNumber = binding.dtEditNumber
        dtEnterpriseCertification = binding.dtEnterpriseCertification
        dtRemoveNumber = binding.dtRemoveNumber
        dtSetAdmin = binding.dtSetAdmin
        dtSetAdminLine = binding.dtSetAdminLine
        dtSetVip = binding.dtSetVip
        llGroupCertification = binding.llGroupCertification
        tvCertificationState = binding.tvCertificationState
        // Yields null when the extra is missing or has another type.
        companyAuth = intent.getSerializableExtra("companyInfo") as? CompanyNewAuthModel
        val fromSource = intent.getIntExtra(OrgEntranceCache.entranceKey, 0)
        findViewById<TextView>(R.id.title).text = getEntranceTitle(this, fromSource)
        dtReviewApply = findViewById(R.id.dtReviewApply)
        updateEntranceViews(companyAuth, fromSource)
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_white_back).setOnClickListener(this::onBackClick)
        dtReviewApply.setOnClickListener(this::onReviewApplyClick)
        dtAddDepartment.setOnClickListener(this::onAddDepartmentClick)
        dtAddNumber.setOnClickListener(this::onAddMemberClick)
        dtEditNumber.setOnClickListener(this::onEditMemberClick)
        dtRemoveNumber.setOnClickListener(this::onRemoveMemberClick)
        dtSetAdmin.setOnClickListener(this::onSetAdminClick)
        dtSetVip.setOnClickListener(this::onSetVipClick)
        dtEnterpriseCertification.setOnClickListener(this::onEnterpriseCertificationClick)
    }

    private fun createSessionManager(): LoginProvider {
        return LoginProvider.providerHelper.provider
    }

    /**
     * The observer is tied to this activity's lifecycle, and every event on the key triggers a
     * fresh fetch.
     */
    private fun observeCertificationSubmit() {
        LiveEventBus.get<Any>("COMPANY_AUTH_SUBMIT").observe(this) {
            loadCompanyAuth()
        }
    }

    private fun loadCompanyAuth() {
        // The subscription is added to `compositeDisposable`. The first callback stores and
        // displays the result, the fourth does nothing, and the last passes its value to
        // `setLoginUser`.
        CommonNetData.refreshCompanyPermissionSimple(
            compositeDisposable,
            null,
            {
                companyAuth = it
                showCertificationState(it)
            },
            {},
            { sessionManager.setLoginUser(it) }
        )
    }

    /**
     * Visibility rules: member-management permission shows the address book group, and either flag
     * shows the review entry and the settings group. The admin entry stays only for the new-user
     * flag, and certification appears only with that flag on a `from` other than 2. For example,
     * permission true with the flag false shows the address book, review and settings groups,
     * hides the admin entry and line, and leaves certification untouched.
     */
    private fun updateEntranceViews(companyInfo: CompanyNewAuthModel?, from: Int) {
        val sessionHelper = LoginProvider.providerHelper
        val memberManager = sessionHelper.hasMemberManagementPermission()
        val isNewPerson = sessionHelper.provider.isNewUserFlag()

        if (memberManager) {
            binding.llGroupAddressBook.visibility = View.VISIBLE
        }

        dtReviewApply.visibleOrGone(isNewPerson || memberManager)
        if (isNewPerson || memberManager) {
            binding.llGroupSet.visibility = View.VISIBLE
            if (!isNewPerson) {
                dtSetAdmin.visibility = View.GONE
                dtSetAdminLine.visibility = View.GONE
            }

            if (isNewPerson) {
                // 个人入口隐藏
                if (from != 2) {
                    llGroupCertification.visibility = View.VISIBLE
                    // When the intent already carried the company model, no network call is made;
                    // when it is null, the state is fetched instead.
                    if (companyInfo != null) {
                        showCertificationState(companyInfo)
                    } else {
                        loadCompanyAuth()
                    }
                    // Registered once per `initView`, after the first state is shown or requested,
                    // so later submissions refresh the label.
                    observeCertificationSubmit()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result code 1000 reload the certification state. Code 1001 with data
        // carrying a `UserInfoModel` under "bean" opens the update screen for that member's
        // identifier. A missing or mistyped bean returns silently.
        if (requestCode == 1000 && resultCode == 1000) {
            loadCompanyAuth()
        } else if (requestCode == 1001 && resultCode == 1001 && data != null) {
            val user = data.getSerializableExtra("bean") as? UserInfoModel ?: return
            UpdateMemberActivity.start(this, user.identifier)
        }
    }

    private fun onEnterpriseCertificationClick(v: View) {
        openCertification()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onReviewApplyClick(v: View) {
        ApplyForJoinCompanyActivity.start(this)
    }

    private fun onAddDepartmentClick(v: View) {
        startActivity(Intent(this, AddDepartmentActivity::class.java))
    }

    private fun onAddMemberClick(v: View) {
        startActivity(Intent(this, AddMemberActivity::class.java))
    }

    private fun onEditMemberClick(v: View) {
        val provider = LoginProvider.providerHelper.provider
        val userName = provider.getUserRealName2()
        val companyId = provider.getCompanyId()
        // The 1001 passed here is the request code that `onActivityResult` checks before opening
        // the update screen for the member picked in the org structure screen.
        OrgNavigator.startOrgStructure(
            this,
            OrgNavigator.buildUrl(
                "/org/OrgStructureResultFragment",
                companyId,
                null,
                null,
                null
            ),
            userName,
            null,
            null,
            userName,
            1,
            1001,
            ArrayList()
        )
    }

    private fun onRemoveMemberClick(v: View) {
        DeleteMemberActivity.start(this)
    }

    private fun onSetAdminClick(v: View) {
        // Forwards this activity's own extras, so the entrance code and company model travel to
        // the admin screen.
        UpdateMasterMangerActivity.start(this, extras = intent.extras)
    }

    private fun onSetVipClick(v: View) {
        startActivity(Intent(this, AllocationManageListActivity::class.java))
    }

    private fun openCertification() {
        companyAuth?.let {
            // `isHasAuth` true opens the creation result page with `resultType` set to
            // `AUTH_HOME_FRAGMENT`, and false opens the auth flow. A null `companyAuth` falls
            // through to the toast after the elvis operator.
            if (it.isHasAuth) {
                Router.openWithExtra(
                    Uri.parse("qzd://app/identification/createCompanyResult"),
                    this,
                    "resultType" to "AUTH_HOME_FRAGMENT"
                )
            } else {
                Router.open(Uri.parse("qzd://app/identification/companyAuth"), this)
            }
        } ?: ToastUtils.showShortToastIfNotEmpty(this, "参数异常")
    }
}
