/*
 * Lets the user upload a signed authorization image and submit the agent application. Data flows
 * in a chain: a picked file goes to uploadFileAuthorization, and each uploadResults emission shows
 * the image and enables submit. Submit sends the uploaded image's network address to
 * signatureApply, and each signatureUrls emission ends the flow in submitResult. The view model's
 * states drive one shared loading view and error toasts. A template download and a
 * customer-service entry sit beside this chain. The view model is activity-scoped, so other
 * fragments in the same activity share its state.
 */
package com.rallato.clientapp.signature.agent

import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.downloadAuthorizationFile
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.sensors.SIG_SC_EVENT_00066
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.SigBaseBtnReportParams
import com.rallato.clientapp.signature.agent.layout.AgentAuthLayout
import com.rallato.clientapp.signature.agent.mvi.AgentAuthViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.signature.viewmodel.StateViewImpl
import app.analytics.route.openWebView
import app.ui4.QzdContext
import java.io.File

/**
 * <p>
 * 代理人认证
 */
class AgentAuthFragment : SimpleFragment<AgentAuthLayout>() {

    private val viewModel by activityViewModels<AgentAuthViewModel>()
    /**
     * Built lazily with this fragment as the target; the customer-service route receives it as its
     * operating extension.
     */
    private val picker: QzdContext by lazy { QzdContext.createBuilder().setTarget(this).build() }

    /**
     * 上报埋点
     */
    private val reportEvent by lazy {
        SIG_SC_EVENT_00066().apply {
            pageName = SIG_SC_EVENT_00066::class.java.name
            pageTitle = SigBaseBtnReportParams.SigPageTitle.TITLE_SIG_SUBMIT.title
            businessSource = SigBaseBtnReportParams.SigPageTitle.TITLE_SIG_SUBMIT.title
        }
    }


    private fun reportButtonClick(btnName: String) {
        reportEvent.buttonName = btnName
        SensorsTracker.report(reportEvent)
    }

    /**
     * A single loading view serves both the template download and the view-model states, and show2
     * is paired with hide.
     */
    private val loader by lazy {
        StateViewImpl(requireContext())
    }

    override fun initData() {
    }

    override fun initViews() {
    }

    override fun initListeners() {
        contentView.ivUploadImg.setOnPictureSelected { filePath ->
            val imgUrl = File(filePath).takeIf { it.exists() } ?: return@setOnPictureSelected
            viewModel.uploadFileAuthorization(imgUrl)
        }
        // 客服入口
        contentView.floatingBtn.setClickListener(object : SlideFloatingListener {
            override fun onSlideOut() {
                QZDRouterSchemeParser.match2(
                    requireContext(),
                    AppDispatchRouter.buildDispatchUrl("customerService"),
                    QZDRouterSchemeParser.OperatingExt(picker),
                )
            }
        })
        contentView.tvSubmit.setOnClickListener {
            // networkImg is set only after an upload, so tapping before one completes does
            // nothing.
            val imgUrl = contentView.ivUploadImg.networkImg
            if (imgUrl != null) {
                viewModel.signatureApply(imgUrl)
                reportButtonClick("提交")
            }
        }

        contentView.tvDownloadTemplate.setOnClickListener {
            // The loader is shown at download start and hidden on completion; a null error message
            // is skipped, otherwise it is toasted.
            requireActivity().downloadAuthorizationFile(
                    downloadStart = {
                        loader.show2()
                    },
                    downloadComplete = {
                        loader.hide()
                    },
                    downloadError = {
                        it ?: return@downloadAuthorizationFile
                        ToastUtil.showShort(requireContext(), it)
                    })
        }
        // Collectors run in viewLifecycleScope, so they stop with the view and restart if the view
        // is recreated.
        viewModel.states.onEach {
            when (it) {
                IdentificationEvent.Loading -> loader.show2()
                IdentificationEvent.Completed -> loader.hide()
                is IdentificationEvent.Error -> ToastUtil.showShort(
                    requireContext(),
                    it.message
                )
            }
        }.launchIn(viewLifecycleScope)
        viewModel.uploadResults.onEach {
            // Submit becomes enabled only once an upload has succeeded.
            contentView.ivUploadImg.loadNetworkImage(it.downloadLocation)
            contentView.tvSubmit.isEnabled = true
        }.launchIn(viewLifecycleScope)

        viewModel.signatureUrls.onEach {
            submitResult(it)
        }.launchIn(viewLifecycleScope)
    }

    private fun submitResult(result: String) {
        // The bus posts true before the web page opens and the host activity finishes, so
        // observers learn of the submission first.
        LiveEventBus.get<Boolean>("SIGN_AUTH_SUBMIT").post(true)
        requireContext().openWebView(result)
        requireActivity().finish()
    }

    /**
     * Fills its parent in both directions.
     */
    override fun createFallbackView(): AgentAuthLayout =
        AgentAuthLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
}
