/*
 * Lets the user choose the company to save as the recommended one, from a list of their own
 * companies that ends with a "configure new company" entry, or through a search field and job role
 * list shown only while that last entry is selected. initData loads the company list, appends the
 * extra entry and then asks RecommendCompanyViewModel for the saved recommendation, whose
 * DataEvent either selects the matching row or refills the search field and role. What gets saved
 * depends on two fields: clickedCompany, a chosen list row, and selectedCompany, a search result
 * that counts only while the field still shows its name. Confirm resolves these into one company
 * and calls setRecommendCompany; ResultEvent then posts a bus event, shows a toast and finishes
 * the activity.
 */
package com.rallato.recommend.company

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.company.CompanySearchWindow
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.DividerLinearItemDecoration
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.login.completeinfo.job.JobRoleState
import com.rallato.login.completeinfo.job.JobRoleViewModel
import com.rallato.login.repository.CompanyRepository
import com.rallato.newlogin.R
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.recommend.company.adapter.JobRoleAdapter
import com.rallato.recommend.company.adapter.UserCompanyListAdapter
import com.rallato.recommend.company.mvi.DataEvent
import com.rallato.recommend.company.mvi.ErrorEvent
import com.rallato.recommend.company.mvi.LoadEvent
import com.rallato.recommend.company.mvi.RecommendCompanyViewModel
import com.rallato.recommend.company.mvi.ReloadEvent
import com.rallato.recommend.company.mvi.ResultEvent
import widget.loading.CenterLoadingDialog as MeTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.company.RecommendCompanyUi
import app.util4.ToastUtils

class ConfigRecommendCompanyFragment : SimpleFragment<ConstraintLayout>(R.layout.fragment_recommend_company) {
    private lateinit var mRvCompanyList: RecyclerView
    private lateinit var mEtSelectCompany: ClearEditText
    private lateinit var mTvSelectCompanyTitle: TextView
    private lateinit var mTvErrorTips: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var mRvJobRole: RecyclerView
    private lateinit var mTvJobRoleTitle: TextView
    private lateinit var mViewLine: View
    private lateinit var scrollView: NestedScrollView

    private lateinit var ivBack: AppCompatImageView

    /**
     * Built on first use, so requireContext is only called once the fragment is attached. Pages of
     * results come from searchCompany with the typed key and page index. Picking a result reuses
     * the current selectedCompany object if there is one, copies the id, name, credit code and
     * keyNo into it, clears the error tip, puts the name in the field with the cursor at its end,
     * and closes the window.
     */
    private val searchWindow: CompanySearchWindow by lazy {
        CompanySearchWindow(requireContext()).apply {
            setDataLoad { key, pageIndex -> recommendCompanyViewModel.searchCompany(key, pageIndex) }
            setItemClickListener {
                val company = selectedCompany ?: FirstCompanySimpleModel()
                company.companyId = it.eid
                company.companyName = it.companyName
                company.unifiedCreditCode = it.creditCode
                company.keyNo = it.keyNo
                selectedCompany = company
                mTvErrorTips.visibility = View.GONE
                mEtSelectCompany.setText(it.companyName)
                mEtSelectCompany.setSelection(it.companyName.length)
                hide()
            }
        }
    }

    private val meTab by lazy { MeTab(requireContext()) }
    private val jobRoleViewModel: JobRoleViewModel by viewModels()
    private val recommendCompanyViewModel by viewModels<RecommendCompanyViewModel>()

    /**
     * Clicking the last row clears clickedCompany, which switches confirm to the search path; any
     * other row becomes the company to save.
     */
    private val userCompanyAdapter = UserCompanyListAdapter().apply {
        setOnItemClickListener { position ->
            // 最后一项是“配置新的企业”
            clickedCompany = if (position == items.size - 1) null else items[position]
            updateVisibility()
        }
    }
    private val jobRoleAdapter = JobRoleAdapter()
    private val companyRepository = CompanyRepository()

    private var selectedCompany: FirstCompanySimpleModel? = null
    /**
     * Non-null only while a real list row is chosen. In resolveSelectedCompany it takes priority
     * over selectedCompany, and on confirm it also drops the job role.
     */
    private var clickedCompany: FirstCompanySimpleModel? = null
        set(value) {
            field = value
        }

    private var isSettingText = false // 代码设置文本时为 true，避免弹出搜索窗

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        // The repository flow runs on the IO dispatcher, while the list updates run in the view
        // lifecycle scope. The recommendation is requested only after the list is filled, because
        // onCompanyData looks the company up in the adapter items. The catch branch also requests
        // it, so a failed list load still restores the saved choice.
        companyRepository.getUserCompanyList()
            .flowOn(Dispatchers.IO)
            .map { it.filterNot { c -> c.companyId == "9000" } }
            .onEach {
                userCompanyAdapter.items.clear()
                userCompanyAdapter.items.addAll(it)
                userCompanyAdapter.items.add(FirstCompanySimpleModel().also { m ->
                    m.mTitleName = "配置新的企业"
                    m.isConfigNewCompany = true
                })
                // Starts with the appended entry selected. For example, two loaded companies give
                // three items and selectedIndex 2.
                userCompanyAdapter.selectedIndex = userCompanyAdapter.items.size - 1
                userCompanyAdapter.notifyDataSetChanged()
                // With no companies left after filtering, only the appended entry remains, so
                // itemCount is 1 and the list is hidden.
                mRvCompanyList.isVisible = userCompanyAdapter.itemCount > 1

                recommendCompanyViewModel.getRecommendCompany()
            }
            .catch {
                ToastUtils.showShortToastIfNotEmpty(requireContext(), it.message ?: "加载企业列表失败")
                recommendCompanyViewModel.getRecommendCompany()
            }
            .launchIn(getViewLifecycleScope())

        jobRoleViewModel.loadRoles()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        super.initListeners()
        jobRoleViewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is JobRoleState.SuccessState -> {
                    jobRoleAdapter.items.clear()
                    jobRoleAdapter.items.addAll(state.data)
                    jobRoleAdapter.notifyDataSetChanged()
                }

                is JobRoleState.ErrorState -> {
                }

                is JobRoleState.LoadingState -> {
                }
            }
        }
        recommendCompanyViewModel.events.onEach { event ->
            when (event) {
                LoadEvent -> meTab.dismiss()
                ReloadEvent -> meTab.showIfActive()
                is DataEvent -> onCompanyData(event.data)
                is ErrorEvent -> event.error?.let {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), it)
                }

                is ResultEvent -> {
                    // Posts to the "event_config_recommend_company_done" channel before the
                    // activity is finished.
                    LiveEventBus.get<Unit>("event_config_recommend_company_done").post(Unit)
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), "保存成功")
                    requireActivity().finish()
                }
            }
        }.launchIn(getViewLifecycleScope())
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onCompanyData(data: RecommendCompanyUi) {
        // The lookup uses FirstCompanySimpleModel equality against the adapter items, which
        // include the appended entry.
        val index = userCompanyAdapter.items.indexOf(data.company)
        // When the company is not found, it is treated as a search result. The last entry is
        // selected, the company becomes selectedCompany and the saved role is restored.
        // isSettingText is raised around setText so the text watcher does not open the search
        // window.
        if (index < 0) {
            userCompanyAdapter.selectedIndex = userCompanyAdapter.items.size - 1
            selectedCompany = data.company
            isSettingText = true // 设置标志为 true
            mEtSelectCompany.setText(selectedCompany?.companyName)
            isSettingText = false // 设置标志为 false
            jobRoleAdapter.selectedRole = data.role
            jobRoleAdapter.notifyDataSetChanged()
        } else {
            // When the company is found, its row is selected and becomes clickedCompany, and the
            // role list is left unchanged.
            userCompanyAdapter.selectedIndex = index
            clickedCompany = userCompanyAdapter.items[index]
        }
        userCompanyAdapter.notifyDataSetChanged()
        updateVisibility()
    }

    /**
     * 获取选中的企业，可以null
     */
    private fun resolveSelectedCompany(): FirstCompanySimpleModel? {
        // A search result counts only while the field text still equals its name. For example, if
        // "Acme" was picked and the field was then edited to "Acm", s is null. The tip then reads
        // "请从列表中选择对应的企业" because the text is not empty; with an empty field it reads "请输入企业名称".
        val s = (clickedCompany
            ?: selectedCompany?.takeIf { it.companyName == mEtSelectCompany.text.toString() })
        if (s == null) {
            mTvErrorTips.visibility = View.VISIBLE
            mTvErrorTips.text = if (TextUtils.isEmpty(mEtSelectCompany.text)) "请输入企业名称" else "请从列表中选择对应的企业"
            return null
        }
        return s
    }

    private fun updateVisibility() {
        // The search field, role list, titles and divider show only while the last ("configure
        // new company") entry is selected; the error tips are hidden otherwise and are shown only
        // by resolveSelectedCompany.
        val visible = userCompanyAdapter.selectedIndex == userCompanyAdapter.itemCount - 1
        mEtSelectCompany.visibility = if (visible) View.VISIBLE else View.GONE
        mRvJobRole.visibility = if (visible) View.VISIBLE else View.GONE
        mTvSelectCompanyTitle.visibility = if (visible) View.VISIBLE else View.GONE
        mTvJobRoleTitle.visibility = if (visible) View.VISIBLE else View.GONE
        mViewLine.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) mTvErrorTips.visibility = View.GONE
    }

    override fun initViews() {
        // Both lists get the same one-pixel-offset divider decoration built from the common_1
        // dimension. Each view is stored in its lateinit field inside apply.
        contentView.findViewById<RecyclerView>(R.id.rv_user_company_list).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerLinearItemDecoration(
                    Color.parseColor("#EDEDED"),
                    -1,
                    getDimenPixelOffset(
                        resources,
                        R.dimen.common_1
                    ),
                    0
                )
            )
            adapter = userCompanyAdapter

            mRvCompanyList = this
        }

        contentView.findViewById<RecyclerView>(R.id.rv_job_role).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerLinearItemDecoration(
                    Color.parseColor("#EDEDED"),
                    -1,
                    getDimenPixelOffset(resources, R.dimen.common_1),
                    0
                )
            )
            adapter = jobRoleAdapter

            mRvJobRole = this
        }


        contentView.findViewById<ClearEditText>(R.id.et_select_company).apply {
            val drawable =
                solidRoundRect(
                    color = Color.parseColor("#F8F9FA"),
                    radius = getDimenSize(resources, R.dimen.common_8)
                )
            background = drawable

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Text written by onCompanyData is skipped; every other edit re-anchors the
                    // search window to this field.
                    if (isSettingText) {
                        return
                    }
                    searchWindow.anchorTo(this@apply)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            mEtSelectCompany = this
        }

        contentView.findViewById<TextView>(R.id.tv_confirm).apply {
            val drawable =
                solidRoundRect(
                    color = Color.parseColor("#3981F4"),
                    radius = getDimenSize(resources, R.dimen.common_8)
                )
            background = drawable
            setOnClickListener {
                // The search window is closed before validation, so an error tip is not left under
                // an open window.
                searchWindow.hide()
                // Stops here when resolveSelectedCompany returns null; by then it has already
                // shown the error tip.
                val company = resolveSelectedCompany() ?: return@setOnClickListener
                recommendCompanyViewModel.setRecommendCompany(
                    bean = RecommendCompanyUi(
                        role = jobRoleAdapter.selectedRole.takeIf { clickedCompany == null },
                        company = company
                    )
                )
            }

            tvConfirm = this
        }

        contentView.findViewById<NestedScrollView>(R.id.scroll_view).apply {
            // Any scroll of the page closes the search window.
            setOnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
                searchWindow.hide()
            }

            scrollView = this
        }

        contentView.findViewById<AppCompatImageView>(R.id.iv_back).apply {
            setOnClickListener {
                // Finishes the activity without saving anything.
                requireActivity().finish()
            }

            ivBack = this
        }

        // These views get no listeners; they are stored only so updateVisibility and
        // resolveSelectedCompany can toggle them.
        mTvSelectCompanyTitle = contentView.findViewById(R.id.tv_select_company_title)
        mTvJobRoleTitle = contentView.findViewById(R.id.tv_job_role_title)
        mViewLine = contentView.findViewById(R.id.line_divider)
        mTvErrorTips = contentView.findViewById(R.id.tv_company_error_tips)
    }

}
