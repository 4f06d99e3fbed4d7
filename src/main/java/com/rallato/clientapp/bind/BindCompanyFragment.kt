/*
 * Binds the signed-in user to a company by reading launch arguments, collecting flows from a view
 * model and sending the form to it. initData fills the page and tracking fields from the
 * arguments. initListeners then subscribes to identification progress, privilege data, auth info,
 * upload/OCR events and bind results, and wires the submit button and image picker. A valid submit
 * goes through submitBind, which stores a commit report before asking the model to bind. The
 * outcome is routed by handleBindResult to a success flow, a switch-identity prompt or the bind
 * result page.
 */
package com.rallato.clientapp.bind

import com.rallato.client.identification.getBundleSerializable
import app.analytics.route.openBindCompanyResult
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.ArrayMap
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.LoginProvider
import app.signature.viewmodel.StateViewImpl
import app.util4.JsonUtils
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.bind.layout.BindCompanyLayout
import com.rallato.clientapp.bind.mvi.BindCompanyViewModel
import com.rallato.clientapp.bind.mvi.BindCompanyUiEvent
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.management.bean.BindCompanyResultBean
import com.rallato.clientapp.sensors.SC_EVENT_00002
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.StayEvent
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import company.bind.BindCompanyInputContent
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.File
import unnamed.Router

class BindCompanyFragment : SimpleFragment<BindCompanyLayout>() {
    private var authInfo: CompanyAuthInfoBean? = null
    private var pageName: String? = null
    private var pageUrl: String? = null
    private var businessSource: String? = null
    private var trackSign: String? = null
    private var requirementId: String? = null
    private var reportParameterMap: ArrayMap<String, String>? = null

    private var companyId: String? = null
    private var initCreditCode: String? = null
    private var companyName: String? = null

    /**
     * The store, extras and factory all come from the host activity, so this view model is shared
     * with anything else in that activity and is not recreated with this fragment.
     */
    private val viewModelLazy = createViewModelLazy(BindCompanyViewModel::class, {requireActivity().viewModelStore}, {requireActivity().defaultViewModelCreationExtras}, {requireActivity().defaultViewModelProviderFactory})

    /**
     * Lazy so requireContext runs only on first use, after the fragment is attached.
     */
    private val loadingDialogLazy = lazy { StateViewImpl(requireContext()) }
    private val loadingDialog get() = loadingDialogLazy.value

    /**
     * Set by submitBind and sent only by reportCommit after an approved bind; until the first
     * submit it stays null and nothing is reported.
     */
    private var commitReport: StayEvent.CommitReport? = null

    private val stayEvent = StayEvent(BindCompanyFragment::class.java.name, "app_company_bind")
    private val model: BindCompanyViewModel
        get() = viewModelLazy.value

    override fun createFallbackView(): BindCompanyLayout {
        val view = BindCompanyLayout(requireContext())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    override fun initData() {
        arguments?.let {
            authInfo = it.getBundleSerializable("initData", CompanyAuthInfoBean::class.java)
            companyId = it.getString("id");
            initCreditCode = it.getString("initCreditCode");
            companyName = it.getString("companyName");
            pageName = it.getString("pageName");
            pageUrl = it.getString("pageUrl");
            // The tracking parameters arrive as a JSON string; when it is absent,
            // reportParameterMap and the three fields below stay null.
            val map = it.getString("reportParameterMap");
            if (map != null) {
                reportParameterMap = JsonUtils.fromJsonGeneric(map, object : TypeToken<ArrayMap<String, String>>() {}.type);
            }
            // Keys missing from the parsed map leave the matching field null, which
            // trackBindSuccess later turns into a fallback source.
            reportParameterMap?.let { params ->
                businessSource = params.get("businessSource")
                trackSign = params.get("track_sign")
                requirementId = params.get("requirement_id")
            }
        }
    }

    override fun initListeners() {
        super.initListeners()

        model.identification
            .onEach {
                // The shared loading dialog is shown on Loading and hidden on Completed; an Error
                // only shows a toast and does not hide it.
                when (it) {
                    IdentificationEvent.Loading -> loadingDialog.show()
                    IdentificationEvent.Completed -> loadingDialog.hide()
                    is IdentificationEvent.Error -> ToastUtil.showShort(context,it.message)
                }
            }
            .launchIn(getViewLifecycleScope())

        model.privilegeCompare
            .onEach {
                contentView.content.compareView.bindData(it.rightsCountStr, it.appFunctionList)
        }
            .launchIn(this.getViewLifecycleScope())

        model.authInfo
            .onEach {
                contentView.content.fillFromAuth(it)
            }
            .launchIn(this.getViewLifecycleScope())

        model.uiEvents
            .onEach {
                val content = contentView.content
                // Upload completion shows the uploaded image, a recognised result clears the
                // status line, and the two failure events show an error; only a failed upload
                // passes an explicit red colour.
                when (it) {
                    is BindCompanyUiEvent.UploadFinished -> content.ivUploadImg.loadNetworkImage(it.result.downloadLocation)
                    is BindCompanyUiEvent.OcrResult -> content.hideStatus()
                    BindCompanyUiEvent.OcrFailed -> content.showError("上传失败,", Color.parseColor("#EF524D"))
                    BindCompanyUiEvent.OcrNoResult -> content.showError("无法识别,")
                }
            }
            .launchIn(this.getViewLifecycleScope())

        model.bindResult
            .onEach {
                handleBindResult(it)
            }
            .launchIn(this.getViewLifecycleScope())

        contentView.apply {
            getTvSubmit().setOnClickListener {
                // Nothing is sent unless the form passes its own validation.
                if (content.validate()) {
                    submitBind(contentView.content.getBindCompanyInputContentBean())
                }
            }
        }

        // The picker hands back a path; OCR runs only if a file exists there, otherwise the pick
        // is ignored.
        contentView.content.ivUploadImg.setOnPictureSelected {
            val file = File(it)
            if (file.exists()) {
                model.imgOcr(file)
            }
        }
    }

    /**
     * Branches in order: approved, then already certified and joined, then already bound, else
     * open the result page. For example, isApproved false, companyAuthFlag 1 and companyJoinFlag 0
     * skips the second branch, and bindFlag 1 then shows the already-bound prompt.
     */
    private fun handleBindResult(it: BindCompanyResultBean) {
        if (it.isApproved) {
            // The form is read again here, so the tracked company name is whatever the field holds
            // now, not necessarily the submitted value.
            val inputBean = contentView.content.getBindCompanyInputContentBean()
            reportCommit()
            trackBindSuccess(inputBean.inputCompanyName)
            // Both the event bus post and the local broadcast tell other screens about the new
            // binding before the dialog closes this one.
            LiveEventBus.get<Boolean>("com.action.bind.company.submit.success").post(true)
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("com.company.change.action"))
            showBindSuccessDialog()

        } else if (it.companyAuthFlag == 1 && it.companyJoinFlag == 1) {
            showConfirmDialog("该企业已存在认证身份，无须进行绑定，是否立即切换到认证身份呢？")
        } else {
            if (it.bindFlag == 1) {
                showConfirmDialog("您已绑定过该企业，是否立即切换？")
            } else {
                //去认证
                val context = requireContext()
                val aoId = it.id
                // Passes the result id to the bind result page, then finishes the activity so back
                // does not return to this form.
                context.openBindCompanyResult(aoId, true)
                requireActivity().finish()
            }
        }
    }


    /**
     * The report's consultCode is passed to bindCompany, so the request and the later commit
     * report carry the same code.
     */
    private fun submitBind(info: BindCompanyInputContent) {
        stayEvent.CommitReport(
            LoginProvider.provider.getUserCodeValue(),
            info.username,
            info.inputCompanyName,
            businessSource
        ).let {
            commitReport = it
            model.bindCompany(
                info,
                pageName.orEmpty(),
                pageUrl.orEmpty(),
                it.consultCode,
            )
        }
    }

    override fun initViews() {
        // The search window pages through the repository; its page number is converted with toInt
        // before the call.
        contentView.content.searchWindow.setDataLoad { searchStr, pageNum ->
            model.repository.searchCompany(searchStr, pageNum.toInt())
        }

    }


    private fun trackBindSuccess(companyName: String?) {
        val cl = SC_EVENT_00002().apply {
            // A null or empty source becomes the fallback label; for example, businessSource "" is
            // reported as 未知来源.
            businessSource = this@BindCompanyFragment.businessSource.takeUnless {
                it.isNullOrEmpty()
            } ?: "未知来源"
            this.othermsg = "绑定"
            this.companyName = companyName
            this.track_sign = "ageneral.b5727.click.SC_EVENT_00002"
            this.requirement_id = "677"
        }
        SensorsTracker.report(cl)
    }

    private fun reportCommit() {
        // Sends the stored report with the flag true; if no submit has happened, nothing is sent.
        commitReport?.let { SensorsTracker.report(it, true) }
    }

    private fun showConfirmDialog(titleStr: String) {
        DialogUtils.showTwoButtonDialog(
            requireContext(),
            titleStr,
            resources.getString(com.rallato.client.identification.R.string.cancel), "立即切换",
            BaseDialog.ButtonClickListener { dialogButtonType, _ ->
                if (dialogButtonType == BaseDialog.DialogButtonType.RIGHT) {
                    // Only the right-hand button reaches this route; cancel just closes the dialog
                    // and leaves the form open.
                    val uri = Uri.parse("qzd://app/login/skipToSwitchCompanyView")
                    Router.open(uri, requireActivity())
                    requireActivity().finish()
                }
            }, false
        )
    }


    /**
     * Its only button finishes the activity, ending the page after a successful bind.
     */
    private fun showBindSuccessDialog() {
        DialogUtils.showOneButtonDialog(
            requireContext(),
            "您已成功绑定企业",
            "我知道了",
            BaseDialog.ButtonClickListener { _, _ ->
                requireActivity().finish()
            }, false
        )
    }

}
