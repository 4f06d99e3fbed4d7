/*
 * Loads a list of roles through TalneTixViewModel, lets the user pick one, submits the pick, and
 * hands the selection back to the calling activity. onCreate reads earlier-chosen roles from the
 * arguments. initData streams the loaded roles through the state view into refreshRoleList, which
 * pre-marks those roles and fills the lazily built adapter. Item clicks arrive through
 * SimpleViewModel's actionLiveData and change which items are selected. The bottom button sends
 * the selected items with updateMyRoleData, and an Empty event from viewModel.events then triggers
 * returnSelectedRoles.
 */
package com.rallato.roleinfo.fragment

import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.bean.TalneTixBean
import com.rallato.clientapp.common.common.bindStateViewFlow
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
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
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import com.tencent.mars.xlog.Log
import op.CommonFunView
import op.ToastView
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui4.QzdContext
import app.signature.viewmodel.StateViewConfig
import app.util4.ClickGuard
import app.util4.ToastUtils

/**
 * ToastView calls are delegated to the CommonFunView passed in here.
 */
class MeEnterpriseRoleFragment private constructor(
        private val commonFun: CommonFunView
) : SimpleFragment<ConstraintLayout>(R.layout.fragment_me_update_content), ToastView by commonFun {

    /**
     * Built during construction, so the secondary constructor can attach it to commonFun;
     * createAdapter also passes it to ViewHolderHelper.
     */
    private val lifecycleHelper: QzdContext = QzdContext.createBuilder()
            .setTarget(this)
            .build()

    /**
     * These three views are assigned in initViews, which must run before initListeners and before
     * stateViewHolder is first read, since that uses rootView.
     */
    private lateinit var rootView: ConstraintLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomBtn: TextView

    private val viewModel by viewModels<TalneTixViewModel>()
    /**
     * Stays null when there are no arguments or no "initList" entry; refreshRoleList then
     * pre-selects nothing.
     */
    private var initRoles: List<TalneTixBean>? = null
    /**
     * Lazy, so requireActivity and rootView are only touched on first use from initData, after
     * initViews has run.
     */
    private val stateViewHolder by lazy { createStateViewHolder() }
    private val adapter by lazy { createAdapter() }

    // Public no-arg constructor used when the fragment is instantiated by the framework
    constructor() : this(CommonFunView()) {
        commonFun.attach(lifecycleHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRoles = arguments?.let { arg ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arg.getParcelableArrayList("initList", TalneTixBean::class.java)
            } else {
                arg.getParcelableArrayList<TalneTixBean>("initList")
            }
        }
    }

    override fun initViews() {
        rootView = contentView.findViewById(R.id.update_role_root)
        bottomBtn = contentView.findViewById(R.id.update_role_btn)
        recyclerView = contentView.findViewById(R.id.update_role_rv)
        // Every item gets the common_20 size below it, and every item except the first gets it
        // above. If that size is d pixels, item 0 has top 0 and bottom d, while items 1 and 2 have
        // d on both sides. So neighbouring items sit 2d apart.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                val offset16 = requireContext().resources.getDimensionPixelSize(R.dimen.common_20)
                outRect.top = if (pos == 0) 0 else offset16
                outRect.bottom = offset16
            }
        })
        recyclerView.bindAdapter(adapter)

        val tipTV = contentView.findViewById<TextView>(R.id.update_role_tip_tv)
        tipTV.text = "我们将根据您的角色您推荐相关信息。"
    }

    override fun initData() {
        // catch comes after onEach, so it also logs exceptions thrown inside refreshRoleList. Each
        // retry calls initData again and starts a new collector in the view lifecycle scope.
        viewModel.loadRoles()
                .bindStateViewFlow(stateViewHolder, this)
                .onEach { refreshRoleList(it) }
                .catch { error ->
                    Log.e("MeEnterpriseRoleFragment", "reqMeEnterpriseRoleData:${error.message} ")
                }
                .launchIn(viewLifecycleScope)
    }

    override fun initListeners() {
        bottomBtn.setOnClickListener {
            // Rapid repeat taps are dropped, so a second update request isn't sent while the first
            // is pending.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            submitSelectedRoles()
        }
        // Observed with the fragment itself as lifecycle owner, not its view lifecycle.
        fragmentViewModel(SimpleViewModel::class.java)
            .actionLiveData
            .observe(this, ::onRoleItemClick)
        viewModel.events
            .onEach { state ->
                when (state) {
                    // Only Empty closes the screen; a Message is logged and the page stays open.
                    TalneTixUiState.Empty -> returnSelectedRoles()
                    is TalneTixUiState.Message ->
                        Log.e("MeEnterpriseRoleFragment", "updateMyRoleData:${state.message} ")
                }
            }.launchIn(viewLifecycleScope)
    }

    private fun trackConfirmClick(msg: String) {
        val param = SC_EVENT_00079().apply {
            otherMsg = msg
            buttonName = bottomBtn.text.toString()
            moduleName = resources.getString(R.string.me_enterprise_role_module_name)
            pageTitle = resources.getString(R.string.me_enterprise_role_page_title)
            pageName = requireActivity().javaClass.name
            requirement_id = "97"
            track_sign = "ageneral.b588.c590.click.SC_EVENT_00079"
        }
        SensorsTracker.track(param)
    }

    private fun trackPageShow() {
        val param = SC_EVENT_00078().apply {
            moduleName = resources.getString(R.string.me_enterprise_role_module_name)
            pageName = requireActivity().javaClass.name
            pageTitle = resources.getString(R.string.me_enterprise_role_page_title)
            requirement_id = "145"
            track_sign = "ageneral.b588.c590.show.SC_EVENT_00078"
        }
        SensorsTracker.track(param)
    }

    private fun onRoleItemClick(item: ActionItem<*>?) {
        // A null item also returns here, because its action is null.
        if (item?.action != "TalneTixHolder_Item_Click_Action") {
            return
        }
        // The action string is the only check; any other action returns early, so data is assumed
        // to be a TalneTixHolderBean here and a different type throws ClassCastException.
        val bean = item?.data as TalneTixHolderBean
        // For example, with A selected and B not, a click on B sets B to true and clears A. A
        // second click on B sets it back to false, leaving nothing selected.
        adapter.datas.forEach {
            if (it.value == bean.value) {
                it.isSelect = !bean.isSelect
                adapter.notifyDataItemChanged(it)
            }
            if (it.isSelect && it.value != bean.value) {
                it.isSelect = false
                adapter.notifyDataItemChanged(it)
            }
        }
    }

    private fun refreshRoleList(list: List<TalneTixHolderBean>) {
        // Whether a role counts as already chosen depends on how the bean classes define equals.
        initRoles?.let { initial ->
            list.forEach { roleBean ->
                if (initial.contains(roleBean)) {
                    roleBean.isSelect = true
                }
            }
        }
        // The whole list is replaced and redrawn. trackPageShow fires on every load, retries
        // included.
        adapter.datas.clear()
        adapter.datas.addAll(list)
        adapter.notifyDataSetChanged()
        trackPageShow()
    }

    private fun submitSelectedRoles() {
        val list = adapter.datas.filter { it.isSelect }
        // Only key and value are carried over from each selected item.
        val params = list.map { TalneTixParameter().apply { value = it.value; key = it.key } }
        // With nothing selected, a toast is shown and neither tracking nor the update request
        // happens.
        if (params.isEmpty()) {
            ToastUtils.showShortToastIfNotEmpty(requireContext(), "您还未选择您的角色")
            return
        }
        // Null values become empty strings, so values "a" and null give "a,".
        trackConfirmClick(params.joinToString(",") { it.value.orEmpty() })
        viewModel.updateMyRoleData(RoleCategory.ROLE, params)
    }

    private fun returnSelectedRoles() {
        val selected = adapter.datas.filter { it.isSelect }
        // The result is set before finish so the caller receives it with code 100 and extra
        // "list". The LiveEventBus post still runs, because finish does not stop this method.
        requireActivity().setResult(100, Intent().putParcelableArrayListExtra("list", ArrayList(selected)))
        requireActivity().finish()
        LiveEventBus.get<RoleCategory>("EVENT_ME_ROLE_CHANGE_ACTION").post(RoleCategory.ROLE)
    }

    private fun createAdapter(): BaseAdapter<TalneTixHolderBean> {
        // The adapter starts empty; refreshRoleList fills its datas.
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(lifecycleHelper))
    }

    private fun createStateViewHolder(): StateViewHolder {
        // On retry the whole initData chain runs again, including the state view binding.
        return StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                initData()
            }
        }).also { holder ->
            holder.attachTo(rootView).setConfig(
                StateViewConfig(emptyViewResId = R.mipmap.commonui_empty_content)
            )
        }
    }
}
