/*
 * Shows one company join invitation and lets a manager agree to it, refuse it, or go on to
 * complete the new member's information. The invite id and an agree-done flag arrive as intent
 * extras through Launcher.start. initData loads the invite detail, and bindApprovalModel redraws
 * the labels, the status image and the bottom switcher from the loaded model. Agreeing or refusing
 * posts a review and then reloads the detail; an agree also stores the returned user id and sets
 * agreeProgressDone, which makes the switcher show its complete-info page. A bus event clears that
 * flag and redraws from the cached model, and every action button first runs checkPermission.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.work.apply

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import app.config.LoginProvider
import app.debug.UrlConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.JsonUtils
import app.util4.LogUtils
import app.util4.ToastUtils
import app.util4.orDefault
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.work.R
import com.rallato.work.apply.bean.WaitingCompanyApprovalModel
import com.rallato.work.databinding.ActivityCompayApplyDealLayoutBinding
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import network2.HttpClient
import net.ApiException
import okhttp3.MediaType
import okhttp3.RequestBody
import unnamed.Router

class CompanyApplyDealActivity : BaseActivity() {
    private val tag = "CompanyApplyDealActivity"

    /**
     * 邀请处理状态 1同意，2拒绝
     */
    enum class InviteReviewStatus(var value: String) {
        /**
         * The value string is what submitReview sends as the status field.
         */
        AGREE("1"),
        REFUSED("2")
    }

    private lateinit var applyCompanyNameTv: TextView
    private lateinit var applyCreateTv: TextView
    private lateinit var applyPersonTv: TextView
    private lateinit var applyPhoneTv: TextView
    private lateinit var applyReasonTv: TextView

    private lateinit var stateIv: ImageView

    private lateinit var bottomSwitcher: ViewSwitcher
    private lateinit var line: View

    /**
     * Read once from the intent; a missing extra becomes empty, which initData treats as having no
     * id, so it shows a toast instead of querying.
     */
    private val inviteId: String by lazy { intent.getStringExtra(Launcher.INVITE_ID) ?: "" }
    /**
     * Set from the review response on agree, or from identityId when a detail load runs while
     * agreeProgressDone is true; the complete-info button does nothing while this is empty.
     */
    private var joinCompanyUserId = ""

    private val requestHelper: StateViewImpl by lazy { StateViewImpl(this) }
    /**
     * Last loaded detail. It stays null until a load succeeds, so before then checkPermission
     * fails and the refuse dialog is not shown.
     */
    private var approvalModel: WaitingCompanyApprovalModel? = null
    /**
     * Starts from the launcher extra, becomes true after a successful agree and is cleared by the
     * update-number event; canAgreeJoin needs it to show the complete-info page.
     */
    private var agreeProgressDone = false
    private lateinit var binding: ActivityCompayApplyDealLayoutBinding

    override fun createViewByLayoutId(): Int = R.layout.activity_compay_apply_deal_layout

    override fun initData() {
        super.initData()
        if (inviteId.isNotEmpty()) {
            queryInviteDetail(inviteId)
        } else {
            ToastUtils.showShortToastIfNotEmpty(this, "申请id为空")
        }
    }

    private fun queryInviteDetail(inviteId: String) {
        val params = mutableMapOf<String, String>()
        params["inviteId"] = inviteId
        // GET with inviteId as the only parameter; the wrapper's data field is passed on as the
        // model.
        val disposable =
            HttpClient.convert(
                HttpClient
                    .api()
                    .get(
                        "/qzd-bff-app/qzd/v1/company/invite/queryGarlaDexUser",
                        params
                    ),
                WaitingCompanyApprovalModel.WrapperWaitingCompanyApprovalModel::class.java
            )
                .bindStateViewObservable(requestHelper, this)
                .map { it.data }
                .subscribe({
                    LogUtils.log(tag, "GarlaDexUser:%s", it.toString())
                    approvalModel = it
                    // With the flag set, for example when the screen was opened with
                    // isAgreeProgressDone true, identityId gives the complete-info button a target
                    // even if this screen did not submit the agree itself.
                    if (agreeProgressDone) {
                        joinCompanyUserId = it.identityId
                    }
                    bindApprovalModel(it!!)
                }, { throwable ->
                    if (throwable is ApiException) {
                        ToastUtils.showShortToastIfNotEmpty(this, throwable.msg)
                    }
                })
        disposable.addTo(compositeDisposable)
    }

    /**
     * Posts a JSON body holding inviteId and status ("1" or "2"), then reloads the detail so the
     * server's new status drives the UI.
     */
    private fun submitReview(inviteId: String, status: InviteReviewStatus) {
        val params = HashMap<String, String>()
        params["inviteId"] = inviteId
        params["status"] = status.value
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            JsonUtils.toJson(params).orDefault("")
        )
        val disposable = HttpClient
            .convert(
                HttpClient
                    .api()
                    .postBody(
                        UrlConfig.buildBffPath("qzd/v1/company/invite/reviewNewInviteUser"),
                        requestBody
                    ),
                StringBean::class.java
            ).bindStateViewObservable(requestHelper, this)
            .map { it.data }
            .subscribe({
                LogUtils.log(tag, "reqReviewInviteUser:%s", it)
                // Only an agree stores the returned data as the member id and sets the flag; a
                // refuse just reloads, and the refused state then hides the bottom area.
                if (status == InviteReviewStatus.AGREE) {
                    joinCompanyUserId = it
                    agreeProgressDone = true
                }
                queryInviteDetail(inviteId)
            }, { throwable ->
                if (throwable is ApiException) {
                    ToastUtils.showShortToastIfNotEmpty(this, throwable.msg)
                }
            })
        disposable.addTo(compositeDisposable)
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.tv_actionbar_back).setOnClickListener { finish() }
        binding.refuseBtn.setOnClickListener {
            // Refusing goes through a confirmation dialog, while agreeing submits at once.
            if (checkPermission()) {
                showRefuseDialog()
            }
        }

        binding.agreeBtn.setOnClickListener {
            if (checkPermission()) {
                submitReview(inviteId, InviteReviewStatus.AGREE)
            }
        }
        binding.completeInfoBtn.setOnClickListener {
            if (checkPermission()) {
                LogUtils.log(tag, "joinCompanyUserId:%s", joinCompanyUserId)
                // With no member id known yet, the tap does nothing and shows no message.
                if (joinCompanyUserId.isNotEmpty()) {
                    Router.navigate(
                        Uri.parse("qzd://app/org/skipToUpdateNumber"),
                        this,
                        "identifier" to joinCompanyUserId
                    )
                }
            }
        }
        // Observed with this activity as lifecycle owner. Clearing the flag and redrawing makes
        // canAgreeJoin false, so an approved invite goes from switcher page 1 to a hidden bottom
        // area.
        LiveEventBus.get<Any>("org_update_number_sucess").observe(this) {
            LogUtils.log(
                tag, "完善成员信息广播 %s", it.toString()
            )
            agreeProgressDone = false
            approvalModel?.let { bindApprovalModel(it) }
        }
    }

    /**
     * Without a loaded model no dialog appears, because its text needs the invitee's name.
     */
    private fun showRefuseDialog() {
        approvalModel?.let { model ->
            DialogUtils.showTwoButtonDialog(
                this, "确定拒绝${model.inviteeUserName}的加入企业申请？",
                getString(R.string.common_cancel),
                getString(R.string.common_confirm),
                object : BaseDialog.ButtonClickListener {
                    override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                        // Only the right (confirm) button submits the refusal; cancel does
                        // nothing.
                        if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                            submitReview(inviteId, InviteReviewStatus.REFUSED)
                        }
                    }
                })
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // A true extra lets the first loaded detail show the complete-info page and take
        // identityId as the member id.
        agreeProgressDone = intent.getBooleanExtra(Launcher.IS_AGREE_PROGRESS_DONE, false)
        binding = ActivityCompayApplyDealLayoutBinding.bind(rootView)
        applyCompanyNameTv = binding.applyCompanyNameTv
        applyCreateTv = binding.applyCreateTv
        applyPersonTv = binding.applyPersonTv
        applyPhoneTv = binding.applyPhoneTv
        applyReasonTv = binding.applyReasonTv
        stateIv = binding.stateIv
        bottomSwitcher = binding.bottomSwitcher
        line = binding.line
        findViewById<TextView>(R.id.tv_actionbar_title).text =
            resources.getString(R.string.company_apply_title)
    }

    private fun bindApprovalModel(companyApplyModel: WaitingCompanyApprovalModel) {
        when {
            // A refused invite has no further actions, so the line and the switcher are both
            // hidden.
            companyApplyModel.isRefused() -> {
                line.visibility = View.GONE
                bottomSwitcher.visibility = View.GONE
            }
            else -> {
                // 0: pending review actions, 1: complete member info after agreeing
                var switchIndex = -1
                // Example: pending gives a visible line and child 0; approved with the permission
                // and the flag set gives a hidden line and child 1; approved without the flag
                // hides both.
                if (isPendingApproval(companyApplyModel)) {
                    line.visibility = View.VISIBLE
                    switchIndex = 0
                } else if (canAgreeJoin(companyApplyModel)) {
                    line.visibility = View.GONE
                    switchIndex = 1
                }
                if (switchIndex >= 0) {
                    bottomSwitcher.visibility = View.VISIBLE
                    bottomSwitcher.displayedChild = switchIndex
                } else {
                    line.visibility = View.GONE
                    bottomSwitcher.visibility = View.GONE
                }
            }
        }
        applyPersonTv.text =
            resources.getString(R.string.company_apply_person, companyApplyModel.inviteeUserName)
        applyPhoneTv.text =
            resources.getString(R.string.company_apply_person_phone, companyApplyModel.inviteePhone)
        applyCreateTv.text =
            resources.getString(R.string.company_apply_time, companyApplyModel.inviteTime)
        applyCompanyNameTv.text =
            resources.getString(R.string.company_apply_name, companyApplyModel.companyName)
        // An empty reason hides its row rather than showing a blank label.
        if (companyApplyModel.inviteCase.isEmpty()) {
            applyReasonTv.visibility = View.GONE
        } else {
            applyReasonTv.visibility = View.VISIBLE
            applyReasonTv.text = resources.getString(
                R.string.company_apply_reason,
                companyApplyModel.inviteCase.orDefault("--")
            )
        }
        // A resource id of zero or less means this status has no image.
        val tagResId = companyApplyModel.getStatusResId()
        if (tagResId > 0) {
            stateIv.visibility = View.VISIBLE
            stateIv.setImageResource(tagResId)
        } else {
            stateIv.visibility = View.GONE
        }
    }

    private fun isPendingApproval(companyApplyModel: WaitingCompanyApprovalModel): Boolean {
        return companyApplyModel.isPending()
    }

    private fun canAgreeJoin(companyApplyModel: WaitingCompanyApprovalModel): Boolean {
        // All three must hold: an approved invite, member management permission and a finished
        // agree step in this flow.
        return companyApplyModel.isApplyPass() && LoginProvider.hasMemberManagementPermission() && agreeProgressDone
    }

    /**
     * Both checks always run and each failure shows its own toast, so a user failing both sees two
     * messages. A null model counts as a different company.
     */
    private fun checkPermission(): Boolean {
        val sameCompanyFlag = approvalModel?.isInCurrentLoginCompany() ?: false
        if (!sameCompanyFlag) {
            ToastUtils.showShortToastIfNotEmpty(
                this,
                resources.getString(R.string.common_no_in_same_company_tip, approvalModel?.companyName)
            )
        }
        val reviewFlag = LoginProvider.hasMemberManagementPermission()
        if (!reviewFlag) {
            ToastUtils.showShortToastIfNotEmpty(
                this,
                resources.getString(R.string.apply_no_permission)
            )
        }
        return sameCompanyFlag && reviewFlag
    }

    /**
     * The extra keys here are the same ones read by inviteId and initView.
     */
    companion object Launcher {
        private const val INVITE_ID = "inviteId"
        private const val IS_AGREE_PROGRESS_DONE = "isAgreeProgressDone"
        /**
         * isAgreeProgressDone defaults to false, which opens the screen in its review state.
         */
        fun start(
            context: Context,
            inviteId: String,
            isAgreeProgressDone: Boolean = false
        ) {
            context.startActivity(
                Intent(context, CompanyApplyDealActivity::class.java).putExtra(
                    INVITE_ID,
                    inviteId
                ).putExtra(IS_AGREE_PROGRESS_DONE, isAgreeProgressDone)
            )
        }
    }
}
