/*
 * Drives the company certification screen, where a form is seeded, checked against a business
 * licence image and submitted. initViews reads the arguments. initData then starts the tip request
 * and fills the form from a passed bean, from the last submitted record, from a credit-code lookup
 * or from a search keyword. initListeners collects the flows of the activity-scoped view model and
 * routes each outcome into the layout, toasts, tip screens or the result screen. A submit click
 * checks the credit code and opens a confirm dialog, which alone calls companyAuth. initData and
 * submission read fields that initViews fills, so initViews must run first.
 */
package com.rallato.clientapp.auth.company

import com.rallato.client.identification.getBundleSerializable
import app.analytics.route.openCompanyTip
import app.analytics.route.openCompanyAuthResult
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.BusinessLicenseModel
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.company.layout.CompanyAuthLayout
import com.rallato.clientapp.auth.company.mvi.AuthResult
import com.rallato.clientapp.auth.company.mvi.BusinessLicenseOcrState
import com.rallato.clientapp.auth.company.mvi.CompanyAuthTipState
import com.rallato.clientapp.auth.company.mvi.CompanyAuthViewModel
import com.rallato.clientapp.auth.company.mvi.LicenseUploadResult
import com.rallato.clientapp.auth.widget.CompanyAuthConfirmDialog
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.sensors.SC_EVENT_00002
import com.rallato.clientapp.sensors.SC_EVENT_00035
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import form.CompanyAuthContent
import app.config.LoginProvider
import app.analytics.route.CompanyTipType
import app.util4.JsonUtils
import app.util4.StringUtils
import app.signature.viewmodel.StateViewImpl
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 企业认证主页面
 */
class CompanyAuthFragment : SimpleFragment<CompanyAuthLayout>() {

    /**
     * Bean from the arguments. When it is present, it fills the form, supplies companyType and
     * makes getAuthType return "2" if the company already has authentication.
     */
    private var initBean: CompanyAuthInfoBean? = null
    /**
     * Marks a re-certification. initData then fetches the last record and skips the other seeds,
     * the value is passed to companyAuth, and it selects the update route of the result screen.
     */
    private var isUpdate: Boolean = false
    private var isFromOrder = false
    /**
     * Decoded from a JSON string argument. Only its businessSource entry is read.
     */
    private var reportParameterMap: ArrayMap<String, String>? = null
    private var businessSource: String? = null
    /**
     * Used as the company name when there is no initBean and this is not an update. An empty value
     * means no name is filled in.
     */
    private var searchKey = ""
    /**
     * Credit code used to request company details. An empty value skips the request.
     */
    private var unifiedCreditCode = ""
    /**
     * Company type sent with the submission. It starts as "1" and is replaced by the companyType
     * of the passed bean or of the fetched details.
     */
    private var companyType = "1"

    /**
     * Lazy because requireContext needs an attached fragment. It is shown and hidden only by
     * identification events.
     */
    private val loadingDialog by lazy {
        StateViewImpl(requireContext())
    }

    private val confirmDialog by lazy {
        CompanyAuthConfirmDialog(requireContext())
    }

    /**
     * Scoped to the host activity, so fragments of that activity share one instance.
     */
    private val viewModel: CompanyAuthViewModel by activityViewModels()

    override fun createFallbackView(): CompanyAuthLayout {
        return CompanyAuthLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun initData() {
        trackPageView()

        // 获取认证提示信息
        viewModel.getTipInfo()

        // 填充已有数据
        initBean?.let {
            // Copied here so the submission uses the bean's type instead of the default "1".
            companyType = it.companyType.toString()
            contentView.content.fillAuthInfo(it)
        } ?: run {
            // 如果是更新认证
            if (isUpdate) {
                // return@run skips the credit-code request and the keyword fill, so an update
                // relies on the fetched record alone.
                viewModel.getLastCompanyAuthDetail()
                return@run
            }
            if (unifiedCreditCode.isNotEmpty()) {
                // The details are not returned here. They arrive through companyDetailFlow, and
                // the keyword fill below can still run as well.
                viewModel.getCompanyDetailInfo(StringUtils.orDefault(unifiedCreditCode, ""))
            }
            // 如果有搜索关键词，作为企业名称填充
            searchKey.takeIf { it.isNotEmpty() }
                ?.let { keyword ->
                    val bean = CompanyAuthInfoBean().apply {
                        // A bean holding only the keyword as its name lets fillAuthInfo handle the
                        // prefill.
                        companyName = keyword
                    }
                    contentView.content.fillAuthInfo(bean)
                }
        }
    }

    override fun initListeners() {
        super.initListeners()

        // 监听图片上传结果
        viewModel.ocrEventFlow.onEach { result ->
            when (result) {
                is LicenseUploadResult.UploadSuccess -> {
                    // After the image is shown from its download location, the submit state is
                    // checked again. Any other upload result is reported and shown with a retry
                    // action.
                    contentView.content.ivUploadImg.loadNetworkImage(result.fileUpload.downloadLocation)
                    contentView.updateSubmitEnabled()
                }
                else -> showUploadImageError()
            }
        }.launchIn(viewLifecycleScope)

        // 监听营业执照识别结果
        viewModel.licenseEventFlow.onEach { result ->
            when (result) {
                is BusinessLicenseOcrState.OcrSuccess -> applyLicense(result.businessLicenseModel)
                else -> showRecognizeError()
            }
        }.launchIn(viewLifecycleScope)

        // 监听提交认证结果
        viewModel.companyAuthEventFlow.onEach { result ->
            when (result) {
                // AuthIdle opens the already-created tip and keeps this screen open. AuthCancelled
                // opens the already-exist tip and then finishes the activity.
                AuthResult.AuthIdle -> navigateAlreadyCreated()
                AuthResult.AuthCancelled -> navigateAlreadyExist()
                is AuthResult.AuthSuccess -> showAuthResult(result.result)
            }
        }.launchIn(viewLifecycleScope)

        // 监听加载状态
        viewModel.identificationEventFlow.onEach { event ->
            when (event) {
                // Error events only show a toast. This branch does not hide the loading dialog.
                IdentificationEvent.Loading -> loadingDialog.show2()
                IdentificationEvent.Completed -> loadingDialog.hide()
                is IdentificationEvent.Error -> {
                    ToastUtil.showShort(context, event.message)
                }
            }
        }.launchIn(viewLifecycleScope)

        viewModel.tipEventFlow.onEach {
            when (it) {
                is CompanyAuthTipState.TipInfo -> {
                    // Empty tip text hides the banner, the same as a state that is not TipInfo.
                    // Any non-empty text shows the banner with that text.
                    val text = it.tipInfo.takeIf {
                        it.isNotEmpty()
                    }
                    if (text != null) {
                        contentView.tvTopTips.visibility = View.VISIBLE
                        contentView.tvTopTips.text = text
                    } else {
                        contentView.tvTopTips.visibility = View.GONE
                    }
                }
                else -> {
                    contentView.tvTopTips.visibility = View.GONE
                }
            }
        }.launchIn(viewLifecycleScope)

        viewModel.companyDetailFlow.onEach {
            // Null details are skipped, which leaves the form and companyType unchanged.
            it ?: return@onEach
            companyType = it.companyType.toString()
            contentView.content.fillAuthInfo(it)
        }.launchIn(viewLifecycleScope)

        // 上传图片回调
        contentView.content.ivUploadImg.setOnPictureSelected { filePath ->
            val file = File(filePath).takeIf { it.exists() } ?: return@setOnPictureSelected
            // Only a file that exists is sent for recognition. A path to a missing file is dropped
            // with no message.
            viewModel.ocrBusinessLicense(file)
        }

        // 提交按钮回调
        contentView.tvSubmit.setOnClickListener {
            // 有输入错误提示时直接提示，否则弹出确认
            val suggestion = contentView.content.getCreditCodeError().takeIf {
                // A non-empty credit-code error is shown as a toast and the confirm dialog does
                // not open. An empty error counts as valid input.
                it.isNotEmpty()
            }
            if (suggestion != null) {
                ToastUtil.showShort(requireContext(), suggestion)
            } else {
                showConfirm(contentView.content.getContent())
            }
        }
    }


    /**
     * 提交审核成功，显示结果页面
     */
    private fun showAuthResult(resultData: String) {
        // Two event-bus keys are posted before the result screen opens. Finishing the activity
        // afterwards removes this form from the back stack.
        LiveEventBus.get<String>("com.action.joni.company.success").post("SUCCESS")
        LiveEventBus.get<Boolean>("COMPANY_AUTH_SUBMIT").post(true)
        requireContext().openCompanyAuthResult(
            resultData,
            if (isUpdate) "ON_AUTH_RESULT_FRAGMENT_UPDATE" else "ON_AUTH_RESULT_FRAGMENT"
        )
        requireActivity().finish()
    }

    /**
     * 企业已创建
     */
    private fun navigateAlreadyCreated() {
        // Unlike navigateAlreadyExist, this call leaves the activity running.
        requireContext().openCompanyTip(activityType = CompanyTipType.CompanyAlreadyCreate)
    }

    /**
     * 企业已存在
     */
    private fun navigateAlreadyExist() {
        // Passes the credit code that is currently typed in the form.
        requireContext().openCompanyTip(
            contentView.content.getContent().creditCode,
            activityType = CompanyTipType.CompanyAlreadyExist
        )
        requireActivity().finish()
    }

    /**
     * 图片上传失败
     */
    private fun showUploadImageError() {
        // The failure is reported first. The error offers a retry, which sends the locally
        // selected image again.
        SensorsTracker.report(buildPageEvent("上传图片失败", false))
        contentView.content.showError("上传图片失败", "点击重试") {
            retryUpload()
        }
    }

    /**
     * Builds the page tracking event. A null isSuccess leaves that field unset, true maps to 成功
     * and false to 失败. pageName is this class's fully qualified name.
     */
    private fun buildPageEvent(
        errorMsg: String,
        isSuccess: Boolean?,
    ): SC_EVENT_00035 {
        return SC_EVENT_00035().apply {
            if (isSuccess != null) {
                this.isSuccess = if (isSuccess)
                    "成功"
                else
                    "失败"
            }
            this@apply.errorMsg = errorMsg
            this@apply.pageName = this@CompanyAuthFragment::class.java.name
            pageTitle = "企业认证-上传营业执照页面"

        }
    }

    /**
     * 图片无法识别
     */
    private fun showRecognizeError() {
        // Unlike an upload failure, a recognition failure offers no retry action.
        SensorsTracker.report(buildPageEvent("图片识别失败", false))
        contentView.content.showError("无法识别，请重新上传或者手动输入")
    }

    /**
     * 校验营业执照
     */
    private fun applyLicense(businessLicenseModel: BusinessLicenseModel?) {
        // Success is reported as soon as recognition succeeds, even if the fields then fail to
        // match the form.
        SensorsTracker.report(buildPageEvent("", true))
        // errorModel is non-null only when a model exists and does not match the form. A null
        // model is treated as a match, so the error text is hidden.
        val errorModel = businessLicenseModel?.takeUnless {
            contentView.content.matchesLicense(it)
        }
        // 设置错误提醒
        errorModel?.let {
            contentView.content.showError("营业执照信息和企业信息可能不一致，请再次核对")
        } ?: run {
            // 隐藏错误提醒
            contentView.content.hideErrorText()
        }
    }

    /**
     * 显示信息确认
     */
    private fun showConfirm(content: CompanyAuthContent) {
        // Submission happens only inside this confirm callback. The dialog is removed and tracking
        // is sent before companyAuth is called. Region ids are converted with toString, and null
        // region names become "".
        confirmDialog.setCompanyInfo(content.companyName, content.creditCode) {
            confirmDialog.removeFromActivity()
            trackCompanyInfo()
            // 提交企业认证
            viewModel.companyAuth(
                getAuthType(), companyType, content.licenseUrl, content.companyName,
                content.legalPerson, content.creditCode,
                content.region.provinceId.toString(), StringUtils.orDefault(content.region.provinceName, ""),
                content.region.cityId.toString(), StringUtils.orDefault(content.region.cityName, ""),
                content.region.areaId.toString(), StringUtils.orDefault(content.region.areaName, ""), isUpdate
            )
        }
    }


    /**
     * 获取认证类型
     */
    private fun getAuthType(): String {
        // 企业已认证时为 "2"，否则为 "1"
        return if (initBean != null && initBean?.getCompanyHasAuthentication() == true) {
            "2"
        } else {
            "1"
        }
    }

    /**
     * 重试上传图片
     */
    private fun retryUpload() {
        // Sends the locally selected image again. Nothing happens if there is no local image or if
        // its file no longer exists.
        contentView.content.ivUploadImg.localImg?.path?.let {
            // This return leaves retryUpload itself, not just the let block.
            val file = File(it).takeIf { file -> file.exists() } ?: return
            viewModel.ocrBusinessLicense(file)
        }
    }

    /**
     * 跟踪企业信息
     */
    private fun trackCompanyInfo() {
        SensorsTracker.report(
            SC_EVENT_00002().apply {
                // Reads the live name field, trimmed, rather than the content that was confirmed.
                companyName = contentView.content.etCompanyName.text.toString().trim()
                // Stays null when the arguments held no reportParameterMap or it had no
                // businessSource entry.
                businessSource = this@CompanyAuthFragment.businessSource
                othermsg = "认证"
            }
        )
    }

    /**
     * 页面埋点
     */
    private fun trackPageView() {
        SensorsTracker.report(
            SC_EVENT_PAGEVIEW_GENERAL().apply {
                pagetitle = "APP认证企业页"
                // Joins the login identifier with the current time in milliseconds. For example,
                // identifier u1 at time 123 gives u1123.
                viewid =
                    LoginProvider.provider.getIdentifier() + System.currentTimeMillis().toString()
            }
        )
    }

    override fun initViews() {
        // With no arguments, every field keeps its default. initData then requests only the tip
        // and leaves the form unfilled.
        val bundle = arguments
        if (bundle != null) {
            initBean = bundle.getBundleSerializable("initBean", CompanyAuthInfoBean::class.java)
            isUpdate = bundle.getBoolean("isUpdate")
            // A missing key gives "", which initData treats as no lookup.
            unifiedCreditCode = bundle.getString("unifiedCreditCode", "")
            isFromOrder = bundle.getBoolean("isFromOrder")
            searchKey = bundle.getString("searchKey", "")
            val reportParamsJson = bundle.getString("reportParameterMap")
            if (reportParamsJson != null) {
                // TypeToken keeps the generic map type for JSON decoding, and the result is cast
                // to a nullable ArrayMap.
                val type = object : TypeToken<ArrayMap<String, String>>() {}.type
                reportParameterMap =
                    JsonUtils.fromJsonGeneric(reportParamsJson, type) as ArrayMap<String, String>?
            }
        }
        // 获取业务来源（用于埋点）
        reportParameterMap?.let {
            // Yields null when the map has no businessSource key.
            businessSource = it["businessSource"]
        }
    }

}
