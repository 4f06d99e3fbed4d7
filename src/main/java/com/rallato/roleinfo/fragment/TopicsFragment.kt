/*
 * Shows a two-column grid of topic options, lets the user select up to five, and submits the
 * selection. initData collects the option flow from TalneTixViewModel through bindStateViewFlow
 * and copies each emission into the adapter. Item clicks arrive on the shared SimpleViewModel
 * action LiveData and toggle isSelect on the adapter's beans. The confirm button maps the selected
 * beans to TalneTixParameter and calls updateMyRoleData. An Empty event on viewModel.events then
 * finishes the activity and posts a TOPICS change on LiveEventBus, while the lateinit views set in
 * initViews must be assigned before any of this runs.
 */
package com.rallato.roleinfo.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.signature.viewmodel.StateViewConfig
import app.util4.ClickGuard
import app.util4.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.common.bindStateViewFlow
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.newlogin.R
import com.rallato.roleinfo.bean.TalneTixHolderBean
import com.rallato.roleinfo.bean.TalneTixParameter
import com.rallato.roleinfo.viewmodel.TalneTixUiState
import com.rallato.roleinfo.viewmodel.TalneTixViewModel
import com.rallato.roleinfo.viewmodel.RoleCategory
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.tencent.mars.xlog.Log
import app.ui4.QzdContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import op.CommonFunView
import op.ToastView

/**
 * TopicsFragment：选择感兴趣的话题，最多可选择5个。
 */
class TopicsFragment private constructor(
    private val commonFun: CommonFunView
) : SimpleFragment<ConstraintLayout>(R.layout.fragment_me_update_content), ToastView by commonFun {

    /**
     * The adapter's ViewHolderHelper and the commonFun.attach call in the secondary constructor
     * both use this one binder.
     */
    private val lifecycleBinder = QzdContext.createBuilder().setTarget(this).build()

    private val viewModel: TalneTixViewModel by viewModels()

    private lateinit var rootView: ConstraintLayout
    private lateinit var bottomButton: TextView
    private lateinit var lastButton: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Built on first use, which comes from bindStateViewFlow in initData, so rootView must already
     * be assigned. Retry calls initData again and starts a new collection of the option flow.
     */
    private val stateViewHolder by lazy {
        StateViewHolder(
            requireActivity(),
            object : StateViewHolder.OnRetryListener {
                override fun onRetry() {
                    initData()
                }
            }
        ).also {
            it.attachTo(rootView).setConfig(
                StateViewConfig(
                    emptyViewResId = R.mipmap.commonui_empty_content
                )
            )
        }
    }
    private val adapter: BaseAdapter<TalneTixHolderBean> by lazy {
        BaseAdapter(
            mViewHolderHelper = ViewHolderHelper(lifecycleBinder)
        )
    }
    /**
     * Read from the arguments in onCreate and false when the arguments or the key are absent; it
     * only decides whether refreshBottomButton changes the button.
     */
    private var thousandCompany = false

    /**
     * The public no-arg constructor supplies a fresh CommonFunView, which serves the delegated
     * ToastView calls such as toastMsg.
     */
    constructor() : this(CommonFunView()) {
        commonFun.attach(lifecycleBinder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        thousandCompany = arguments?.getBoolean("isThousandCompany") ?: false
    }

    /**
     * When the flag is false the button keeps its layout state. Otherwise it is enabled only if at
     * least one bean is selected, and its tint switches between two colours to match.
     */
    private fun refreshBottomButton() {
        if (thousandCompany) {
            val bottomSelected = adapter.datas.any { it.isSelect }
            bottomButton.isEnabled = bottomSelected
            bottomButton.backgroundTintList = ColorStateList.valueOf(
                if (bottomSelected) {
                    Color.parseColor("#2D80FF")
                } else {
                    //没有被选择
                    Color.parseColor("#AECFFF")
                }
            )
        }
    }

    private fun countSelected(): Int {
        return adapter.datas.count { it.isSelect }
    }

    /**
     * Deselecting is always allowed, and selecting is allowed only while four or fewer beans are
     * selected. For example, with 4 selected a fifth click selects. With 5 selected, clicking an
     * unselected item shows the toast and returns before the button is refreshed.
     */
    private fun handleItemClick(item: ActionItem<*>?) {
        if (item == null || item.action != "TalneTixHolder_Item_Click_Action") {
            return
        }

        val selectRoleData = item.data as TalneTixHolderBean

        //如果当前要被选中的个数为5就不能继续再选中了
        if (selectRoleData.isSelect || countSelected() <= 4) {
            //还没达到5个, 如果处理是选中，如果处理是取消，就都可以继续操作
            val newSelect = !selectRoleData.isSelect
            // Every bean with the same value gets the same newSelect, which is computed once
            // before the loop. Entries that share a value therefore toggle together, not only the
            // clicked object.
            adapter.datas.forEach {
                if (it.value == selectRoleData.value) {
                    //event.isSelected还是上次的状态，是否被选中
                    it.isSelect = newSelect
                    adapter.notifyDataItemChanged(it)
                }
            }
        } else {
            toastMsg("最多可关注5个话题")
            return
        }
        refreshBottomButton()
    }

    //数据设置给Adapter
    private fun setRoleList(list: List<TalneTixHolderBean>) {
        // Replaces the whole list, so selections made earlier are lost and the isSelect flags come
        // from the new beans.
        adapter.datas.clear()
        adapter.datas.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * finish only schedules the close, so the broadcast below still runs and tells other observers
     * that the topics changed.
     */
    private fun finishWithRoleChange() {
        //关闭该Activity
        requireActivity().finish()
        //通知"感兴趣的话题"已更新
        LiveEventBus.get<RoleCategory>("EVENT_ME_ROLE_CHANGE_ACTION").post(RoleCategory.TOPICS)
    }

    /**
     * catch sits after onEach, so it logs failures from loading and from setRoleList alike. The
     * collection is tied to viewLifecycleScope and stops with the view.
     */
    override fun initData() {
        viewModel.loadRoleOptions()
            .bindStateViewFlow(stateViewHolder, this)
            .onEach {
                setRoleList(it)
                refreshBottomButton()
            }.catch {
                Log.e("MeEnterpriseRoleFragment", "reqMeEnterpriseRoleData:${it.message} ")
            }.launchIn(viewLifecycleScope)
    }

    override fun initListeners() {

        super.initListeners()

        //Adapter的监听
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(viewLifecycleOwner) {
            // Only TalneTixHolder item-click actions are handled; other actions and null are
            // ignored inside handleItemClick.
            handleItemClick(it)
        }

        lastButton.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener

            parentFragmentManager.popBackStack()
        }

        bottomButton.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener

            // The submission order follows the adapter's list order, not the order in which items
            // were clicked.
            val selectedList = adapter.datas.filter { it.isSelect }

            val parameterList = selectedList.map {
                TalneTixParameter().apply {
                    value = it.value
                    key = it.key
                }
            }

            // With the flag set, the button is disabled while nothing is selected, so this toast
            // mainly appears when the flag is false.
            if (parameterList.isEmpty()) {
                //如果集合为空，则让用户进行选择具体类型的话题
                ToastUtils.showShortToastIfNotEmpty(requireContext(), "您还未选择您所关注的话题")
            } else {
                //提交所选的"感兴趣的话题"
                viewModel.updateMyRoleData(RoleCategory.TOPICS, parameterList)
            }
        }

        // Empty is treated as a successful update and closes the screen. Message logs the error
        // and shows it as a toast.
        viewModel.events.onEach {
            when (it) {
                TalneTixUiState.Empty -> {
                    finishWithRoleChange()
                }

                is TalneTixUiState.Message -> {
                    Log.e("MeIndustryPreferenceFragment", "updateMyRoleData error:${it.message}")
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), it.message)
                }
            }
        }.launchIn(viewLifecycleScope)

    }

    override fun initViews() {
        this.rootView = contentView.findViewById(R.id.update_role_root)
        bottomButton = contentView.findViewById(R.id.update_role_btn)
        // The back button is made visible and given a filled rounded background with a stroke;
        // clicking it pops the back stack.
        lastButton = contentView.findViewById<TextView>(R.id.update_role_last_btn).apply {
            visibility = View.VISIBLE
            background =
                strokeFilledRoundRect(
                    Color.parseColor("#3981F4"),
                    resources.getDimenPixelOffset(R.dimen.common_2),
                    Color.WHITE,
                    resources.getDimenSize(R.dimen.common_16)
                )
        }

        val rv = contentView.findViewById<RecyclerView>(R.id.update_role_rv).apply {
            // Two columns, and the decoration is given span 2 plus two spacing dimensions.
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@TopicsFragment.adapter
            addItemDecoration(
                MeIndustryPreferenceFragment.GridViewItemDecoration(
                    2,
                    requireContext().resources.getDimensionPixelSize(R.dimen.common_32),
                    requireContext().resources.getDimensionPixelSize(R.dimen.common_20)
                )
            )
        }
        recyclerView = rv
        contentView.findViewById<TextView>(R.id.update_role_tip_tv)
            .apply { text = "我们将根据您选择的感兴趣的话题为您推荐相关信息" }

    }
}
