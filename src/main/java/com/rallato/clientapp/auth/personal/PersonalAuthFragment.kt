/*
 * Runs a form for identity verification. Card types and dictionary config come from an
 * activity-scoped view model, and the user picks a card type from a menu dialog. A picked photo is
 * sent to the view model, and the card data it returns fills the form. The user submits either
 * directly through identifyAuth or after a face-verification route. Results arrive on flows
 * collected in the view lifecycle scope. A success posts bus events, opens a result screen and
 * finishes the activity.
 */
package com.rallato.clientapp.auth.personal

import app.analytics.route.openElectronicSignResult
import android.content.Context
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.downloadAuthorizationFile
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.AuthCardTypeBean
import com.rallato.clientapp.auth.bean.IDCardModel
import com.rallato.clientapp.auth.personal.mvi.IdentifyAuthResult
import com.rallato.clientapp.auth.personal.mvi.PersonalAuthViewModel
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import auth.BizConstants
import app.dialog2.DialogUtils
import app.ui4.QzdContext
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.signature.viewmodel.StateViewImpl
import app.menu.GenericMenuItemCallBack
import app.menu.MenuDialog
import app.menu.MenuItem
import app.router3.ResultCode
import app.route.RouteBuilder
import app.util4.ClickGuard
import app.util4.StringUtils
import app.util4.ToastUtils

class PersonalAuthFragment : SimpleFragment<PersonalAuthLayout>() {

    /**
     * Read from the "authType" argument. It drives authTypeCode, authSource, the legal-name check
     * and the branch taken in finishWithResult, and a null value yields empty codes and no finish.
     */
    private var authType: String? = null
    /**
     * When non-null and authType is LEGAL_AUTH, the name read from the form must equal this value
     * before submit or face verification proceeds.
     */
    private var legalName: String? = null
    // Set when the card type list was empty on click, so the menu opens once the list arrives
    private var awaitingRefresh = false

    /**
     * Lazy because requireContext needs an attached fragment. The identification Loading and
     * Completed events and the file-download callbacks all share this one dialog.
     */
    private val loadingDialog by lazy {
        StateViewImpl(requireContext())
    }

    /**
     * Passed as the operating context to customer-service routing and as the "qzdContext" extra of
     * the face route.
     */
    private val injector by lazy {
        QzdContext.createBuilder().setTarget(this).build()
    }
    /**
     * The same list instance is handed to the MenuDialog, so setCardTypes refilling it in place
     * changes what the dialog shows without rebuilding it.
     */
    private val cardTypeItems = ArrayList<MenuItem<String, Unit>>()
    private val cardTypeAdapter by lazy {
        MenuDialog<String, Unit>(
            requireActivity(),
            cardTypeItems,
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false),
            0
        ).apply {
            // The clicked index selects the item from cardTypeItems. Its callback ignores the
            // context, data and position arguments and calls applyCardType for the bean it
            // captured.
            setItemClickListener {
                cardTypeItems[it].menuItemCallBack.onItemClick(requireContext(), Unit, "", it)
            }
        }
    }
    /**
     * Mirrors the latest list from the view model. Whether it is empty decides if a tap on the
     * certificate type refetches or opens the menu.
     */
    private val cardTypes = ArrayList<AuthCardTypeBean>()
    /**
     * Starts at the personal-ID code, so isPersonalAuth is true until the first list arrives and
     * replaces it with list[0].
     */
    private var cardTypeCode: String = BizConstants.idCardType.first
    /**
     * For example, LEGAL_AUTH gives "1", ORDER_SIGN_PERSON_NAME_AUTH gives "2", and null or any
     * unlisted type gives "".
     */
    private val authTypeCode: String
        get() = when (authType) {
            "PERSON_NAME_AUTH" -> "2"
            "AGENT_AUTH", "LEGAL_AUTH" -> "1"
            "ORDER_SIGN_PERSON_NAME_AUTH" -> "2"
            else -> ""
        }

    /**
     * Only the agent ("2") and legal ("1") types get a source. Both name-auth types fall to "".
     */
    private val authSource: String
        get() = when (authType) {
            "AGENT_AUTH" -> "2"
            "LEGAL_AUTH" -> "1"
            else -> ""
        }
    /**
     * Read live from the upload view, so whatever image uploadFlow last loaded is what gets
     * submitted. It can be null, hence the orDefault calls.
     */
    private val frontImageUrl get() = contentView.content.ivUploadImg.networkImg

    /**
     * Scoped to the activity, so its flows and state are shared with anything else in that
     * activity.
     */
    private val viewModel: PersonalAuthViewModel by activityViewModels()

    override fun createFallbackView(): PersonalAuthLayout {
        return PersonalAuthLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initViews() {
        arguments?.getString("authType").let { authType = it }
        arguments?.getString("legalName")?.let { legalName = it }
    }

    /**
     * Results of both requests arrive through authCardTypeFlow and dictionaryConfigFlow, collected
     * in initListeners.
     */
    override fun initData() {
        viewModel.getAuthCardTypeList()
        viewModel.isSkipFaceCore()
    }

    override fun initListeners() {
        super.initListeners()
        // Every flow here is collected with launchIn on the view lifecycle scope, so collection
        // stops with the view.
        viewModel.identificationFlow.onEach {
            when (it) {
                IdentificationEvent.Loading -> {
                    loadingDialog.show()
                }
                IdentificationEvent.Completed -> {
                    loadingDialog.hide()
                }
                is IdentificationEvent.Error -> {
                    // Error type 1 shows the fixed one-button dialog instead of a toast. The
                    // submit button does the same when the form's errorType is 1.
                    if (it.type == 1) {
                        showMinorDialog()
                    } else {
                        ToastUtil.showShort(context, it.message)
                    }
                }
            }
        }.launchIn(getViewLifecycleScope())

        // Each emission replaces the card types and selects the first. If a tap was waiting on an
        // empty list, the menu opens now.
        viewModel.authCardTypeFlow.onEach {
            setCardTypes(it)
            if (awaitingRefresh) {
                cardTypeAdapter.open()
                awaitingRefresh = false
            }
        }.launchIn(getViewLifecycleScope())

        // The checkbox tag holds read_agreement, and canSkip decides face-verify visibility.
        // applyCardType also sets that visibility, so whichever runs last wins.
        viewModel.dictionaryConfigFlow.onEach {
            contentView.cbUserPurchaseAgreement.tag = it.read_agreement
            contentView.updateFaceVerifyVisibility(faceVerify = it.canSkip())
        }.launchIn(getViewLifecycleScope())

        viewModel.idCardFlow.onEach { idCard ->
            fillIdCardInfo(idCard)
        }.launchIn(getViewLifecycleScope())

        // The uploaded image's downloadLocation is loaded into the view, which is where
        // frontImageUrl later reads it.
        viewModel.uploadFlow.onEach { uploadModel ->
            contentView.content.ivUploadImg.loadNetworkImage(uploadModel.downloadLocation)
        }.launchIn(getViewLifecycleScope())

        // Any result other than IdentifyAuthSuccess is treated as the ID already being in use.
        viewModel.authResultFlow.onEach {
            if (it is IdentifyAuthResult.IdentifyAuthSuccess) {
                finishWithResult(it.result)
            } else {
                onIdAlreadyUsed()
            }
        }.launchIn(getViewLifecycleScope())

        // With no types yet, the tap is remembered and both requests are repeated. The
        // authCardTypeFlow collector then opens the menu.
        contentView.content.tvCertificateType.setOnClickListener {
            if (cardTypes.isEmpty()) {
                awaitingRefresh = true
                viewModel.getAuthCardTypeList()
                viewModel.isSkipFaceCore()
            } else {
                cardTypeAdapter.open()
            }
        }

        // Paths whose file does not exist are dropped silently. The personal ID type goes to
        // getIdCardInfo, and other types pass cardTypeCode to getCertificateInfo.
        contentView.content.ivUploadImg.setOnPictureSelected { filePath ->
            File(filePath).takeIf { it.exists() }?.let {
                if (isPersonalAuth()) {
                    viewModel.getIdCardInfo(it)
                } else {
                    viewModel.getCertificateInfo(cardTypeCode, it)
                }
            }
        }
        // The layout invokes this with a name and ID number. The download callbacks reuse the
        // shared loading dialog and the error toast.
        contentView.downloadFileAction = { name, idNum ->
            requireActivity().downloadAuthorizationFile(
                idNumber = idNum,
                name = name,
                downloadStart = { showLoadingDialog() },
                downloadComplete = { hideLoadingDialog() },
                downloadError = { showErrorToast(it) }
            )
        }

        // Sliding the floating button out routes to the customer-service dispatch URL.
        contentView.floatingBtn.setClickListener(object : SlideFloatingListener {
            override fun onSlideOut() {
                QZDRouterSchemeParser.route(
                    requireContext(),
                    AppDispatchRouter.buildDispatchUrl("customerService"),
                    QZDRouterSchemeParser.OperatingExt(injector)
                )
            }
        })
        // Direct submit without face verification passes empty strings where the face path passes
        // its result pair. Unlike verifyAndStartFace, it does not validate the ID number here.
        contentView.tvSubmit.setOnClickListener {
            val errorType = contentView.content.errorType
            if (errorType == 1) {
                showMinorDialog()
                return@setOnClickListener
            }
            val pair = contentView.content.getCardInfo()
            val userNam = pair.first
            val idCard = pair.second
            if (legalName != null && authType == "LEGAL_AUTH" && legalName != userNam) {
                ToastUtils.showShortToastIfNotEmpty(
                    requireContext(),
                    StringUtils.getString(requireContext(), R.string.legal_auth_tip_7_str)
                )
                return@setOnClickListener
            }
            viewModel.identifyAuth(
                authTypeCode,
                authSource,
                cardTypeCode,
                StringUtils.orDefault(frontImageUrl, ""),
                null,
                "1",
                "",
                idCard,
                userNam,
                "",
                "1"
            )
        }

        // Only the skip button is guarded against fast repeat clicks. Both buttons differ only in
        // the isNeedFaceCore flag.
        contentView.tvSkipFaceVerify.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            verifyAndStartFace(false)
        }
        contentView.tvStartFaceVerify.setOnClickListener {
            verifyAndStartFace(true)
        }
    }

    private fun showMinorDialog() {
        DialogUtils.showOneButtonWithContent(
            requireContext(),
            "温馨提示",
            "认证人员未满14周岁，不支持实名认证",
            "我知道了",
            cancelable = false
        )
    }


    /**
     * The callback reads the response data as a pair of strings on both success and failure.
     */
    private fun startFaceVerify(isNeedFaceCore: Boolean, name: String, idNum: String) {
        RouteBuilder("qzd://app/faceBody/open")
            .setContext(context)
            .putExtra("qzdContext", injector)
            .putExtra("idNo", idNum)
            .putExtra("name", name)
            .putExtra("frontImg", frontImageUrl)
            .putExtra("isNeedFaceCore", isNeedFaceCore)
            .startWithCallback { respond ->
                val p2 = respond.data as Pair<String, String>
                if (respond.code == ResultCode.SUCCESS) {
                    val fileURL = StringUtils.orDefault(frontImageUrl, "")
                    // On success, the pair's first and second values become the seventh and tenth
                    // identifyAuth arguments. The outcome returns through authResultFlow.
                    viewModel.identifyAuth(
                        authTypeCode,
                        authSource,
                        cardTypeCode,
                        fileURL,
                        null,
                        "1",
                        p2.first,
                        idNum,
                        name,
                        p2.second,
                        "1"
                    )
                } else {
                    // Code "20225" shows the ID-in-use dialog. Other failures toast the pair's
                    // second value, or fixed fallback text when it is empty.
                    if (p2.first == "20225") {
                        showIdInUseDialog()
                    } else {
                        ToastUtils.showShortToastIfNotEmpty(
                            requireContext(),
                            p2.second.ifEmpty { "未知错误" }
                        )
                    }
                }

            }
    }

    private fun applyCardType(authCardType: AuthCardTypeBean) {
        cardTypeCode = authCardType.code
        contentView.content.setCertificateType(authCardType.name)
        // Face verification is shown only when the selected type is the personal ID type.
        contentView.updateFaceVerifyVisibility(faceVerify = isPersonalAuth())
    }

    private fun onIdAlreadyUsed() {
        showIdInUseDialog()
    }

    /**
     * PERSON_AUTH_SUBMIT is always posted. LEGAL_AUTH also posts SIGN_AUTH_SUBMIT and opens the
     * result with null, name auth uses 2 and order-sign uses 21. AGENT_AUTH and any other type
     * post the event but leave the screen open.
     */
    private fun finishWithResult(message: String) {
        LiveEventBus.get<Any>("PERSON_AUTH_SUBMIT").post(true)
        when (authType) {
            "LEGAL_AUTH" -> {
                LiveEventBus.get<Any>("SIGN_AUTH_SUBMIT").post(true)
                requireContext().openElectronicSignResult(message, null)
                requireActivity().finish()
            }

            "PERSON_NAME_AUTH" -> {
                requireContext().openElectronicSignResult(message, 2)
                requireActivity().finish()
            }

            "ORDER_SIGN_PERSON_NAME_AUTH" -> {
                requireContext().openElectronicSignResult(message, 21)
                requireActivity().finish()
            }
        }
    }

    /**
     * The personal type shows idNum, other types show certificateNo. The errorType kept by the
     * content is what submit later checks.
     */
    private fun fillIdCardInfo(bean: IDCardModel) {
        contentView.content.setCardInfo(
            bean.name,
            if (isPersonalAuth()) bean.idNum else bean.certificateNo,
            bean.errorType
        )
    }

    private fun setCardTypes(list: List<AuthCardTypeBean>) {
        cardTypes.clear()
        cardTypes.addAll(list)
        cardTypeItems.clear()
        // An empty list clears the menu items but keeps the previous cardTypeCode and label. Each
        // item's callback captures its own bean.
        if (list.isNotEmpty()) {
            applyCardType(list[0])
            list.forEach {
                val item = MenuItem<String, Unit>(
                    menuNameStr = it.name,
                    object : GenericMenuItemCallBack<String, Unit> {
                        override fun onItemClick(context: Context, handle: Unit, data: String, position: Int) {
                            applyCardType(it)
                        }
                    }
                )
                cardTypeItems.add(item)
            }
        }
    }

    private fun verifyAndStartFace(isNeedFaceCore: Boolean) {
        val pair = contentView.content.getCardInfo()
        val userNam = pair.first
        val idCard = pair.second
        // The ID number is validated first, then the legal-name rule is checked, and only then is
        // the face route opened.
        if (!isValidIdNumber(idCard)) {
            ToastUtils.showShortToastIfNotEmpty(
                requireContext(),
                requireContext().resources.getString(R.string.legal_auth_tip_5_str)
            )
            return
        }

        if (legalName != null && authType == "LEGAL_AUTH" && legalName != userNam) {
            ToastUtils.showShortToastIfNotEmpty(
                requireContext(),
                StringUtils.getString(requireContext(), R.string.legal_auth_tip_7_str),
            )
            return
        }
        startFaceVerify(isNeedFaceCore, userNam, idCard)
    }

    /**
     * A card type counts as personal when its code equals the first entry of
     * BizConstants.idCardType, which is also the default code before any list arrives.
     */
    private fun isPersonalAuth(): Boolean = cardTypeCode == BizConstants.idCardType.first

    /**
     * Null or empty input gives false. The pattern accepts either 18 characters with a birth year
     * starting 18, 19 or 20 and a final digit or X, or 15 digits. A 15-digit match is returned
     * without any checksum.
     */
    private fun isValidIdNumber(text: String?): Boolean {
        if (text.isNullOrEmpty()) {
            return false
        }

        val reg =
            "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"
        val match = text.matches(reg.toRegex())
        if (match && text.length == 18) {
            // Check the last character against the weighted checksum of the first 17 digits
            try {
                val array = text.toCharArray()
                val vs = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
                val vc = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
                var sum = 0
                for (i in 0..16) {
                    // The pattern guarantees digits at positions 0 to 16. Any parse failure still
                    // falls to the catch, which returns false.
                    sum += array[i].toString().toInt() * vs[i]
                }
                // The remainder indexes vc. For example, a sum of 189 gives 189 % 11 = 2, so vc[2]
                // = "X" and the last character must be X or x.
                return vc[sum % 11].equals(array[17].toString(), ignoreCase = true)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return match
    }

    private fun showLoadingDialog() {
        loadingDialog.show()
    }

    private fun hideLoadingDialog() {
        loadingDialog.hide()
    }

    /**
     * A null message shows nothing.
     */
    private fun showErrorToast(message: String?) {
        if (message != null) {
            ToastUtil.showShort(requireContext(), message)
        }
    }

    private fun showIdInUseDialog() {
        // The list holds one entry, so span index 0 is the service phone number. Tapping it calls
        // openLoginOrDial with that number.
        val telList = ArrayList<String?>()
        telList.add(requireContext().resources.getString(R.string.certificate_serviceTel))
        val builder = StringUtils.buildClickableSpan(
            "该身份证已被其他手机号认证，不能重复使用。若有疑问，请拨打\n${requireContext().resources.getString(R.string.certificate_serviceTel)}",
            {
                if (it == 0) {
                    val context = requireContext()
                    LoginSessionHelper.openLoginOrDial(
                        context, (context.resources.getString(R.string.certificate_serviceTel))
                    )
                }
            },
            telList,
            ContextCompat.getColor(requireContext(), R.color.common_3e59cc)
        ).toString()
        DialogUtils.showOneButtonDialog(requireContext(), builder, getString(R.string.common_confirm))
    }

    companion object
}
