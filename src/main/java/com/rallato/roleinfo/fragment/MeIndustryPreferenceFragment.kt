/*
 * Shows a two-column grid of industries from TalneTixViewModel, lets the user select up to three,
 * and submits the choice. onCreate reads the preselection and mode from the arguments, and
 * initViews builds the grid. initData loads the list through a flow bound to a state view, and
 * holder clicks arrive through a SimpleViewModel LiveData and toggle isSelect flags on the
 * adapter's items. The bottom button sends the selected items to updateMyRoleData, and an Empty
 * event then either advances the parent flow or returns the selection to the activity.
 * adapter.datas and its isSelect flags are the single selection state every step reads.
 */
package com.rallato.roleinfo.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.bean.TalneTixBean
import com.rallato.clientapp.common.common.bindStateViewFlow
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.newlogin.R
import com.rallato.roleinfo.bean.TalneTixHolderBean
import com.rallato.roleinfo.bean.TalneTixParameter
import com.rallato.roleinfo.viewmodel.TalneTixUiState
import com.rallato.roleinfo.viewmodel.TalneTixViewModel
import com.rallato.roleinfo.viewmodel.RoleCategory
import com.rallato.roleinfo.viewmodel.ThousandCompanyViewModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.tencent.mars.xlog.Log
import op.CommonFunView
import op.ToastView
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import app.ui4.QzdContext
import app.signature.viewmodel.StateViewConfig
import app.util4.ClickGuard
import app.util4.ToastUtils
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel

/**
 * The private primary constructor receives the CommonFunView, and the public no-arg constructor is
 * the one used when the fragment is instantiated without arguments.
 */
class MeIndustryPreferenceFragment private constructor(private val commonFunView: CommonFunView) : SimpleFragment<ConstraintLayout>(R.layout.fragment_me_update_content), ToastView {
    private lateinit var rootView: ConstraintLayout
    private lateinit var bottomBtn: TextView
    private lateinit var recyclerView: RecyclerView


    /**
     * The same observer is handed to CommonFunView and to the adapter's ViewHolderHelper, so both
     * report against this fragment.
     */
    private val pageObserver = QzdContext.createBuilder()
        .setTarget(this)
        .build()

    @Suppress("unused")
    constructor() : this(CommonFunView()) {
        // Primary constructor property initializers run before this body, so pageObserver is
        // already built when it is attached.
        commonFunView.attach(pageObserver)
    }


    /**
     * Stays null when no "initList" argument is passed, and is then skipped during preselection.
     */
    private var initList: List<TalneTixBean>? = null

    private var isThousandCompany = false


    private val roleViewModel by viewModels<TalneTixViewModel>()

    /**
     * The lazy delegate calls requireParentFragment only on first access, which happens only in
     * the isThousandCompany branch of finishWithSelection.
     */
    private val thousandCompanyViewModel by viewModels<ThousandCompanyViewModel>({ requireParentFragment() })

    private var stateViewHolderRoot: ConstraintLayout? = null

    private var stateViewHolderCache: StateViewHolder? = null

    /**
     * The cached holder is reused only while it belongs to the current rootView (reference
     * comparison), so a recreated view gets a new holder. Reading this before initViews sets
     * rootView throws, because rootView is lateinit.
     */
    private val stateViewHolder: StateViewHolder
        get() = stateViewHolderCache?.takeIf { stateViewHolderRoot === rootView }
            ?: createStateViewHolder().also {
                stateViewHolderCache = it
                stateViewHolderRoot = rootView
            }

    /**
     * The adapter is tied to the fragment, not the view, so its data outlives view recreation.
     */
    private val adapter: BaseAdapter<TalneTixHolderBean> by lazy(::createAdapter)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33+ uses the typed getter, and older versions use the untyped overload.
        initList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("initList", TalneTixBean::class.java)
        } else
            arguments?.getParcelableArrayList("initList")
        isThousandCompany = arguments?.getBoolean("isThousandCompany") ?: false
    }

    override fun isViewAlive(): Boolean = commonFunView.isViewAlive()

    override fun toastMsg(msg: String) {
        commonFunView.toastMsg(msg)
    }

    override fun showToast(msg: String?) {
        commonFunView.showToast(msg)
    }

    override fun initData() {
        // When the adapter still holds data from an earlier view, reloading is skipped and only
        // the show event is reported.
        if (adapter.datas.isNotEmpty()) {
            trackShowEvent()
            return
        }
        // catch handles errors from the load and from showRoleList. onCompletion runs after
        // success, error or cancellation, so the button state is refreshed once loading ends. The
        // flow is cancelled with the view lifecycle.
        roleViewModel.loadSelectedRoles()
            .bindStateViewFlow(stateViewHolder, this)
            .onEach { showRoleList(it) }
            .catch { e -> Log.e("MeIndustryPreferenceFragment", "reqMeIndustryPreferenceData error:" + e.message) }
            .onCompletion { refreshBottomButton() }
            .launchIn(getViewLifecycleScope())

    }

    override fun initListeners() {
        bottomBtn.setOnClickListener {
            // Ignore repeated taps in quick succession
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // Selected items are collected in adapter order.
            val selectData: List<TalneTixHolderBean> = adapter.datas.filter { it.isSelect }
            val selectList = mutableListOf<TalneTixParameter>()
            selectData.forEach {
                selectList.add(TalneTixParameter().also { parameter ->
                    parameter.value = it.value
                    parameter.key = it.key
                })
            }
            if (selectList.isEmpty()) {
                ToastUtils.showShortToastIfNotEmpty(requireContext(), "您还未选择您所关注的行业")
            } else {
                // A null value becomes an empty entry, so values "a" and null give "a,".
                trackSubmitEvent(selectList.joinToString(",") { item -> item.value ?: "" })
                // The outcome comes back through roleViewModel.events, collected below.
                roleViewModel.updateMyRoleData(RoleCategory.INDUSTRY, selectList)
            }

        }
        // Observed with viewLifecycleOwner, so a recreated view does not leave earlier observers
        // active.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(viewLifecycleOwner) {
            handleItemClick(it)
        }

        roleViewModel.events
            .onEach { state ->
                when (state) {
                    TalneTixUiState.Empty -> {
                        finishWithSelection()
                    }

                    is TalneTixUiState.Message -> {
                        Log.e("MeIndustryPreferenceFragment", "updateMyRoleData error:" + state.message)
                        ToastUtils.showShortToastIfNotEmpty(requireContext(), state.message)
                    }
                }
            }
            .launchIn(getViewLifecycleScope())
    }

    /**
     * rootView and bottomBtn are lateinit and assigned here, so initData and initListeners depend
     * on this running first.
     */
    override fun initViews() {
        rootView = contentView.findViewById(R.id.update_role_root)
        bottomBtn = contentView.findViewById(R.id.update_role_btn)
        val rv = contentView.findViewById<RecyclerView>(R.id.update_role_rv)
        rv.layoutManager = GridLayoutManager(requireContext(), 2)
        rv.adapter = adapter
        // With no item animator, a toggled item redraws in place without the default change
        // animation.
        rv.itemAnimator = null
        // The span count of 2 must match the GridLayoutManager above, or column offsets are
        // computed wrongly.
        rv.addItemDecoration(
            GridViewItemDecoration(
                2,
                requireContext().resources.getDimensionPixelSize(R.dimen.common_32),
                requireContext().resources.getDimensionPixelSize(R.dimen.common_20)
            )
        )
        recyclerView = rv
        contentView.findViewById<TextView>(R.id.update_role_tip_tv).text = "我们将根据您选择的行业为您推荐相关信息"
        bottomBtn.text = if (isThousandCompany) "下一步" else "选好了"
    }

    private fun createAdapter(): BaseAdapter<TalneTixHolderBean> =
        BaseAdapter(mViewHolderHelper = ViewHolderHelper(pageObserver))

    private fun refreshBottomButton() {
        // Only in thousand-company mode is the button disabled with nothing selected. Otherwise it
        // stays enabled and the click handler warns about an empty selection.
        if (isThousandCompany) {
            val isSelect = adapter.datas.any { it.isSelect }
            bottomBtn.isEnabled = isSelect
            bottomBtn.backgroundTintList = ColorStateList.valueOf(
                Color.parseColor(if (isSelect) "#2D80FF" else "#AECFFF")
            )
        }
    }

    private fun countSelected(): Int {
        return adapter.datas.count { it.isSelect }
    }

    /**
     * The action string must match the one posted by the item holder. The cast fails if that
     * action carries data of another type.
     */
    private fun handleItemClick(b: ActionItem<*>?) {
        if (b == null) return
        if (b.action == "TalneTixHolder_Item_Click_Action") {
            val data = b.data as TalneTixHolderBean
            // At most three industries may be selected
            if (!data.isSelect && countSelected() > 2) {
                toastMsg("最多可关注3个行业")
                return
            }
            // Computed once before the loop, so every item sharing the tapped value receives the
            // same state and duplicates stay in sync.
            val newSelect = !data.isSelect
            this.adapter.datas.forEach { item ->
                if (item.value == data.value) {
                    item.isSelect = newSelect
                    this.adapter.notifyDataItemChanged(item)
                }
            }
            refreshBottomButton()
        }
    }

    private fun showRoleList(list: List<TalneTixHolderBean>) {
        val selectList = this.initList
        if (selectList != null) {
            list.forEach {
                // Preselection relies on TalneTixBean equality against the holder beans; items with
                // no equal entry in initList keep their current isSelect.
                if (selectList.contains(it)) {
                    it.isSelect = true
                }
            }
        }
        // The whole list is replaced, dropping any earlier items and their flags.
        this.adapter.datas.clear()
        this.adapter.datas.addAll(list)
        this.adapter.notifyDataSetChanged()
        trackShowEvent()
    }

    /**
     * Reports the submission with the selected values and the current button label.
     */
    private fun trackSubmitEvent(msg: String) {
        val event = SC_EVENT_00079().apply {
            otherMsg = msg
            buttonName = bottomBtn.text.toString()
            moduleName = resources.getString(R.string.me_industry_preference_module_name)
            pageTitle = resources.getString(R.string.me_industry_preference_page_title)
            pageName = requireActivity()::class.java.name
            requirement_id = "97"
            track_sign = "ageneral.b588.c589.click.SC_EVENT_00079"
        }
        SensorsTracker.trackEvent(event)
    }

    private fun trackShowEvent() {
        val event = SC_EVENT_00078().apply {
            moduleName = resources.getString(R.string.me_industry_preference_module_name)
            pageName = requireActivity()::class.java.name
            pageTitle = resources.getString(R.string.me_industry_preference_page_title)
            requirement_id = "145"
            track_sign = "ageneral.b588.c589.show.SC_EVENT_00078"
        }
        SensorsTracker.trackEvent(event)
    }

    private fun finishWithSelection() {
        // Copied into an ArrayList because putParcelableArrayListExtra requires one. It is only
        // used in the non-thousand-company branch.
        val selectedList = ArrayList(adapter.datas.filter { it.isSelect })
        if (isThousandCompany) {
            thousandCompanyViewModel.nextFragment(RoleCategory.TOPICS)
        } else {
            // The result is set before finish so the caller receives the selection.
            requireActivity().setResult(100, Intent().apply {
                putParcelableArrayListExtra("list", selectedList)
            })
            requireActivity().finish()
        }
        // Posted in both branches, after navigation or finishing has been requested.
        LiveEventBus.get<RoleCategory>("EVENT_ME_ROLE_CHANGE_ACTION").post(RoleCategory.INDUSTRY)
    }

    private fun createStateViewHolder(): StateViewHolder {
        // Retry calls initData again. Because the adapter is still empty after a failed load, this
        // triggers a fresh request.
        val holder = StateViewHolder(requireActivity()) { initData() }
        holder.attachTo(rootView).setConfig(
            StateViewConfig(
                emptyViewResId = R.mipmap.commonui_empty_content,
            )
        )
        return holder
    }

    /**
     * Each item is assumed to span a single column, since the column is derived from position
     * modulo spanCount.
     */
    class GridViewItemDecoration(private val spanCount: Int, private val hSpacing: Int, private val vSpacing: Int)
        : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val pos = lp.viewLayoutPosition
            val col = pos % spanCount
            // Share the horizontal spacing evenly between the columns
            outRect.left = hSpacing * col / spanCount
            outRect.right = hSpacing - hSpacing * (col + 1) / spanCount
            // Only the first row gets top spacing, while every item gets bottom spacing, so rows
            // are separated by vSpacing once.
            if (pos < spanCount) {
                outRect.top = vSpacing
            }
            outRect.bottom = vSpacing
        }
    }
}
