/*
 * Runs a company authorization form: company name, authorizing person, phone and a picture
 * uploaded through a child EmpowerCompanyInfoFragment. Saved data arrives as events from
 * CompanyEmpowerViewModel and is bound into the inputs. Upload results come from
 * EmpowerShareViewModel. A two-slot flag array, one slot fed by the name watcher and one by the
 * child fragment's upload state, decides whether submit is ready. After the Completed event,
 * typing a name opens a company association dialog inside refreshContainer. Back presses first
 * close that container, then ask for confirmation unless the record is already authorized.
 */
package com.rallato.clientapp.empower

import app.analytics.route.showCompanyAssociationDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.viewModelFactory
import com.rallato.client.identification.R
import com.rallato.clientapp.common.company.CompanyNameValidator
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.textChanges
import com.rallato.clientapp.common.toast.showCustomToast
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.empower.bean.CompanyEmpowerBean
import com.rallato.clientapp.empower.mvi.CompanyEmpowerEvent
import com.rallato.clientapp.empower.mvi.CompanyEmpowerViewModel
import com.rallato.clientapp.empower.share.EmpowerCompanyInfoFragment
import com.rallato.clientapp.empower.share.viewmodel.EmpowerShareViewModel
import com.rallato.clientapp.empower.view.CompanyEmpowerFragmentLayout
import com.rallato.clientapp.sensors.StayEvent
import com.rallato.clientapp.vendor.ClearEditText
import com.tencent.mars.xlog.Log
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import common.text.applyEnabledAlpha
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.empower.openEmpowerResult
import com.rallato.clientapp.vendor.utils.textOf

internal class CompanyEmpowerFragment : SimpleFragment<CompanyEmpowerFragmentLayout>() {
    private lateinit var backIv: AppCompatImageView
    private lateinit var editTitleInfoIv: AppCompatImageView
    private lateinit var bottomSubmitTv: AppCompatTextView
    private lateinit var bottomSubmitTvBg: View
    private lateinit var contentSubmitTv: AppCompatTextView
    private lateinit var companyNameInput: ClearEditText
    private lateinit var authPersonNameInput: ClearEditText
    private lateinit var authPersonConcatInput: ClearEditText
    private lateinit var empowerLayout: FrameLayout
    private lateinit var refreshContainer: FrameLayout

    // [0]: company name is valid, [1]: company info picture is uploaded
    private val inputValidFlags = booleanArrayOf(false, false)

    /**
     * The factory passes the "empowerRes" argument into the view model, or null when the argument
     * is absent.
     */
    private val companyEmpowerViewModel: CompanyEmpowerViewModel by viewModels {
        createViewModelFactory()
    }

    private val empowerShareViewModel: EmpowerShareViewModel by viewModels()

    /**
     * Holds the last loaded record; its authState decides back behaviour, and its companyEid is
     * reused on submit while the name is unchanged.
     */
    private var empowerBean: CompanyEmpowerBean? = null
    /**
     * Starts from the loaded record and is replaced by each upload result's URL.
     */
    private var empowerFile: String? = null
    /**
     * The company picked in the association dialog; it is dropped as soon as the typed name stops
     * matching it.
     */
    private var company: Company? = null

    /**
     * Created enabled; it is disabled just before re-dispatching a back press, so the next press
     * reaches the dispatcher's other handlers instead of this one.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!dismissRefreshContainer()) {
                confirmExitEmpower()
            }
        }
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun initViews() {
        val childFragmentManager = childFragmentManager
        // The child is added under its class name as tag, which findCompanyInfoFragment relies on;
        // commit only schedules the transaction, so lookups made before it runs return null.
        childFragmentManager.beginTransaction()
            .add(
                contentView.contentLayout.empowerLayout.id,
                EmpowerCompanyInfoFragment().apply {
                    // The child asks for its bottom margin through computeScrollThreshold, which
                    // reads this fragment's views.
                    setBottomMarginProvider {
                        computeScrollThreshold()
                    }
                },
                EmpowerCompanyInfoFragment::class.java.name,
            )
            .commit()

        backIv = contentView.backIv
        bottomSubmitTv = contentView.submitTv
        bottomSubmitTvBg = contentView.submitBg
        contentSubmitTv = contentView.contentLayout.submitTv
        editTitleInfoIv = contentView.contentLayout.editTitleInfoIv
        companyNameInput = contentView.contentLayout.companyNameInput
        authPersonNameInput = contentView.contentLayout.authPersonNameInput
        authPersonConcatInput = contentView.contentLayout.authPersonConcatInput
        empowerLayout = contentView.contentLayout.empowerLayout
        refreshContainer = contentView.contentLayout.refreshContainer
    }

    override fun initData() {
        companyEmpowerViewModel.events.onEach { event ->
            when (event) {
                is CompanyEmpowerEvent.Loading -> {
                    if (event.show) {
                        // Loading toggles the state overlay; Completed also hides it.
                        contentView.showStateView()
                    } else {
                        contentView.hideStateView()
                    }
                }

                is CompanyEmpowerEvent.DataLoaded -> {
                    // Stores the record first so confirmExitEmpower and submitEmpower can read its
                    // authState and companyEid.
                    empowerBean = event.data
                    event.data.also {
                        empowerFile = it.empowerFile
                        bindBeanToViews(it)
                    }
                }

                CompanyEmpowerEvent.Completed -> {
                    // The association flow is attached only here, so name setText calls made
                    // before this event cannot open the dialog through it.
                    initCompanyNameInputTextChange()
                    contentView.hideStateView()
                }

                is CompanyEmpowerEvent.SaveData -> {
                    recordStayEvent(event.param)
                    requireActivity().openEmpowerResult()
                    requireActivity().finish()
                    // The buttons were dimmed in submitEmpower; both outcomes restore them.
                    setSubmitButtonsEnabled(true)
                }

                CompanyEmpowerEvent.SaveFailed -> {
                    showToast("提交失败")
                    setSubmitButtonsEnabled(true)
                }
            }
        }.launchIn(viewLifecycleScope)
        empowerShareViewModel.results.onEach {
            empowerFile = it.uploadUrl
            // An upload result re-reads the picture state from the child fragment rather than
            // trusting the result alone.
            inputValidFlags[1] = isCompanyInfoValid()
            refreshSubmitState()
        }.launchIn(viewLifecycleScope)
    }

    override fun initListeners() {
        backIv.setOnClickListener {
            // Routed through the dispatcher so the icon follows the same rules as the system back
            // button.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        companyNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isValid = CompanyNameValidator.chineseOrLetters(s)
                contentView.contentLayout.setCompanyNameErrorStyle(!isValid)
                // A null or empty text leaves flag 0 false whatever the validator returns; the
                // error style follows the validator only.
                inputValidFlags[0] = (isValid && s?.isNotEmpty() ?: false)
                refreshSubmitState()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        editTitleInfoIv.setOnClickListener {
            showToast("系统验证上传真实的高管名片，且企业名称需一致，符合条件将通过授权。")
        }
        bottomSubmitTv.setOnClickListener {
            if (isSubmitReady()) {
                submitEmpower()
            } else {
                // When the form is not ready, the bottom button scrolls to the top so the inputs
                // are in view.
                contentView.scrollView.smoothScrollTo(0, 0)
            }
        }
        contentSubmitTv.setOnClickListener {
            if (isSubmitReady()) {
                submitEmpower()
            }
        }
        // Hysteresis on the inline button's bottom edge: with bottom 800, scrolling down to 820
        // shows the bar, and scrolling back up to 790 hides it. Equal old and new offsets take the
        // downward branch.
        contentView.scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.d(TAG, "scroll old:$oldScrollY new:$scrollY ")
            if (oldScrollY > scrollY) {
                if (scrollY <= contentSubmitTv.bottom) {
                    setBottomSubmitVisible(false)
                }
            } else {
                if (scrollY > contentSubmitTv.bottom) {
                    setBottomSubmitVisible(true)
                }
            }
        }
    }

    private fun submitEmpower() {
        val empowerBean = CompanyEmpowerBean().apply {
            this.companyName = companyNameInput.textOf()
            // The eid comes from the picked company if its name matches, else from the loaded
            // record if the name is unchanged, else null. So a record loaded as "A" and retyped as
            // "B" without a pick submits no eid.
            this.companyEid =
                if (company?.name == companyName) company?.eid
                else if (this@CompanyEmpowerFragment.empowerBean?.companyName == companyName) this@CompanyEmpowerFragment.empowerBean?.companyEid
                else null
            this.empowerPerson = authPersonNameInput.textOf()
            this.empowerPhone = authPersonConcatInput.textOf()
            this.empowerFile = this@CompanyEmpowerFragment.empowerFile
        }
        // Only dims the buttons. Clicks still reach the listeners, which check isSubmitReady.
        setSubmitButtonsEnabled(false)
        companyEmpowerViewModel.saveData(empowerBean)
    }

    private fun updateInfoFragment(bean: CompanyEmpowerBean) {
        // Does nothing while the child fragment is not yet attached.
        findCompanyInfoFragment()?.bindAuthState(bean) ?: Unit
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the child's margin provider because that lambda reads views of this fragment that
        // are now gone.
        clearCompanyInfo()
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory {
            addInitializer(CompanyEmpowerViewModel::class) {
                CompanyEmpowerViewModel(arguments?.getString("empowerRes"))
            }
        }
    }

    override fun createFallbackView(): CompanyEmpowerFragmentLayout {
        return CompanyEmpowerFragmentLayout(requireContext()).apply {
            // A generated id gives the fallback layout an id of its own.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun isSubmitReady(): Boolean {
        // True only when both the name flag and the picture flag are set.
        return inputValidFlags.all { it }
    }

    private fun refreshSubmitState() {
        setSubmitState(true, isSubmitReady())
    }

    private fun bindBeanToViews(empowerBean: CompanyEmpowerBean) {
        with(contentView) {
            // AUTHED hides both submit buttons, removes the scroll listener so the bar never comes
            // back, and clears the margin provider. REJECT re-reads the picture flag. Any other
            // state shows the buttons dimmed.
            when (empowerBean.authState) {
                CompanyEmpowerBean.AuthState.AUTHED -> {
                    contentSubmitTv.visibility = View.GONE
                    setSubmitState(false, false)
                    scrollView.setOnScrollChangeListener(null)
                    clearCompanyInfo()
                }

                CompanyEmpowerBean.AuthState.REJECT -> {
                    inputValidFlags[1] = isCompanyInfoValid()
                    refreshSubmitState()
                }

                else -> {
                    setSubmitState(true, false)
                }
            }
            contentLayout.apply {
                // If the text watcher is already attached, these setText calls re-run it and
                // recompute flag 0 and the button alpha.
                companyNameInput.setText(empowerBean.companyName)
                authPersonNameInput.setText(empowerBean.empowerPerson)
                authPersonConcatInput.setText(empowerBean.empowerPhone)
                setState(empowerBean.authState)
            }
        }
        updateInfoFragment(empowerBean)
    }

    private fun clearCompanyInfo() {
        findCompanyInfoFragment()?.setBottomMarginProvider(null) ?: Unit
    }

    private fun findCompanyInfoFragment(): EmpowerCompanyInfoFragment? {
        return childFragmentManager.findFragmentByTag(EmpowerCompanyInfoFragment::class.java.name) as? EmpowerCompanyInfoFragment
    }

    private fun initCompanyNameInputTextChange() {
        companyNameInput
            .textChanges()
            .debounce(50)
            .onEach { name ->
                if (company?.name != name.toString()) {
                    company = null
                }
                if (company == null) {
                    showFileChooser(name?.toString())
                }
            }
            .launchIn(viewLifecycleScope)
    }

    private fun isCompanyInfoValid(): Boolean {
        // Reports false while the child fragment cannot be found.
        return findCompanyInfoFragment()?.isPictureUploaded() ?: false
    }

    private fun dismissRefreshContainer(): Boolean {
        // Returns true only when it hid a visible container, which consumes that back press.
        return refreshContainer.takeIf {
            it.isVisible
        }?.let {
            setAssociateLayoutState(false)
            true
        } ?: false
    }

    private fun computeScrollThreshold(): Int? {
        // Gives a margin only when the inline button's bottom lies in the upper half of the
        // content. With bottom 400 and height 1000, 800 < 1000 yields the bar height plus
        // common_54 minus the bar's top padding; with bottom 600, 1200 ≥ 1000 yields null.
        val fullHeight = resources.getDimenPixelOffset(R.dimen.common_54)
        return contentSubmitTv.bottom.takeIf {
            it * 2 < contentView.contentLayout.measuredHeight
        }?.let {
            bottomSubmitTvBg.measuredHeight + fullHeight - contentView.submitBgTopPadding
        }
    }

    private fun recordStayEvent(bean: CompanyEmpowerBean) {
        // Null fields are reported as empty strings.
        StayEvent(
            CompanyEmpowerFragment::class.java.name,
            "app_company_empower"
        ).commitReport(
            bean.empowerPhone ?: "",
            bean.empowerPerson ?: "",
            bean.companyName ?: ""
        )
    }

    private fun selectCompany(company: Company) {
        this.company = company
        companyNameInput.setText(company.name)
        // The cursor goes to the length of company.text, or to 0 when that is null.
        companyNameInput.setSelection(company.text?.length ?: 0)
    }

    private fun setAssociateLayoutState(visible: Boolean) {
        // Passed to the association dialog as its state callback, so the dialog controls this
        // container's visibility.
        refreshContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSubmitState(visible: Boolean, isEnable: Boolean) {
        // Hiding affects only the bottom bar and skips the enabled change; the inline button keeps
        // its visibility.
        if (!visible) {
            setBottomSubmitVisible(false)
            return
        }
        setSubmitButtonsEnabled(isEnable)
    }

    private fun setSubmitButtonsEnabled(isEnable: Boolean) {
        // Enabled state is shown only through background alpha; click handling is unchanged.
        bottomSubmitTv.background.applyEnabledAlpha(isEnable)
        contentSubmitTv.background.applyEnabledAlpha(isEnable)
    }

    private fun setBottomSubmitVisible(show: Boolean) {
        bottomSubmitTv.isVisible = show
        bottomSubmitTvBg.isVisible = show
    }

    private fun showToast(content: String) {
        requireActivity().showCustomToast(content)
    }

    private fun showFileChooser(input: String?) {
        // The dialog is attached to refreshContainer and gets the typed text as its starting
        // input.
        showCompanyAssociationDialog(
            attachViewId = refreshContainer.id,
            input = input,
            dialogStateCallback = ::setAssociateLayoutState,
            selectCompanyCallback = ::selectCompany,
        )
    }

    private fun confirmExitEmpower() {
        empowerBean?.also {
            // An authorized record exits at once, with no confirmation.
            if (it.authState == CompanyEmpowerBean.AuthState.AUTHED) {
                backPressedCallback.isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                return
            }
        }
        DialogUtils.showTwoButtonDialog(
            requireContext(),
            "退出授权企业后该企业授权失败",
            "退出",
            "继续授权",
            { dialogButtonType, _ ->
                if (dialogButtonType == BaseDialog.DialogButtonType.LEFT) {
                    // Only the left button exits. The callback stays disabled afterwards, since
                    // the activity is leaving.
                    backPressedCallback.isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        )
    }

    private companion object {
        /**
         * Tag for the scroll log in initListeners.
         */
        private const val TAG = "CompanyEmpowerFragment-V"
    }
}
