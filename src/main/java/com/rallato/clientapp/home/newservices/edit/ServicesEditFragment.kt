/*
 * Runs an edit screen where the user fills slots in a top container with apps picked from a
 * grouped list on the right, or sends them back. The top layout holds a copy of the view model's
 * container. Picking a candidate marks every right-side entry with the same application code, then
 * a shared animator flies it into the first WAIT slot; tapping a removable top item reverses this.
 * Back presses, the cancel button and the save button all compare the edited slots with the view
 * model's container to choose between leaving, warning about unsaved changes, or saving. A true
 * result from the save flow leaves the page and posts a home refresh event.
 */
package com.rallato.clientapp.home.newservices.edit

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.edit.view.ServicesEditCandidateView
import com.rallato.clientapp.home.newservices.edit.view.ServicesEditDragContainerLayout
import com.rallato.clientapp.home.newservices.edit.view.ServicesEditFragmentLayout
import com.rallato.clientapp.home.newservices.edit.view.ServicesTranslateAnimationLayout
import com.rallato.clientapp.home.newservices.preview.Success
import com.rallato.clientapp.home.newservices.preview.ServicesViewModel
import com.rallato.clientapp.home.newservices.rv.BackToTopManger
import com.rallato.clientapp.home.newservices.rv.bindLinkage
import com.rallato.clientapp.home.newservices.rv.onLeftIndexClick
import com.rallato.clientapp.home.newservices.rv.adapter.ServicesLeftIndexAdapter
import com.rallato.clientapp.home.newservices.rv.adapter.ServicesRightEditAdapter
import com.rallato.clientapp.home.newservices.rv.decoration.ServicesEditLeftItemDecoration
import com.rallato.clientapp.home.newservices.rv.decoration.ServicesRightDecoration
import com.rallato.clientapp.home.newservices.view.ServicesItemDrawable
import com.rallato.clientapp.home.newservices.view.ServicesItemView
import app.util4.ToastUtils
import home.services.model.ServicesContainerBean
import record.ServicesUIRecord
import home.services.ui.createValueAnimator
import home.services.ui.showUnsavedChangesDialog
import home.services.ui.showSuggestPositionDialog
import app.util4.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ServicesEditFragment : SimpleFragment<ServicesEditFragmentLayout>() {

    private var key = ""

    /**
     * The one animator shared by adding and removing. Both callbacks refuse to start while it
     * runs, and onDestroyView cancels it.
     */
    private var animator: Animator? = null

    private val viewModel by activityViewModels<ServicesViewModel>()

    /**
     * Intercepts back while enabled. Before leaving it turns itself off, because navigateBack
     * dispatches another back press that would otherwise come straight back into this handler.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A back press during a save is swallowed, so the page stays until saveSuccessFlow
            // reports.
            if (viewModel.isSaving) return
            val contentView = contentView
            val bean = contentView.topEditContainerLayout.data ?: return
            if (isUnchanged(bean, originalContainer())) {
                isEnabled = false
                navigateBack()
            } else {
                requireContext().showUnsavedChangesDialog(
                    cancel = {
                        isEnabled = false
                        navigateBack()
                    },
                    saveCallback = { saveEdits() },
                )
            }
        }
    }

    /**
     * 添加一个新的 bean 到顶部容器
     *
     * @param containerView 要添加的 View
     * @param itemDrawable 绘制用的 Drawable
     * @param fromUiRecord 该 item 在右侧 RecyclerView 中的位置
     */
    private fun addItemCallback(
        containerView: ServicesEditCandidateView,
        itemDrawable: ServicesItemDrawable,
        fromUiRecord: ServicesUIRecord,
    ) {
        // 1. 防抖：如果正在动画中，直接拒绝新的请求，防止状态错乱
        if (animator?.isRunning == true) return

        val topEditContainerLayout = contentView.topEditContainerLayout

        // Also refuses while the top layout runs its own animation, so two transitions never
        // target slots at once.
        if (topEditContainerLayout.isAnimating()) return

        val bean = topEditContainerLayout.data ?: return

        // 2. 找到一个处于 WAIT 状态的位置进行填充
        val pos = bean.list.indexOfFirst { it.editType == ServicesItemBean.EditType.WAIT }
        // Example: slots [A REMOVE, WAIT, WAIT] give pos 1. With no WAIT slot the pick is refused
        // with a toast, and nothing on the right changes.
        if (pos == -1) {
            // 如果满了就拒绝添加
            ToastUtils.showLongToast(requireContext(), "已无空缺位置，请删除后再选")
            return
        }

        // 3. 找到所有匹配的 Item
        val code = itemDrawable.getData().applicationCode
        // The right side is marked at once, before the animation starts. Every candidate with this
        // code in every group becomes NULL, and each touched group is redrawn with the ADD
        // payload.
        rightAdapter.list.forEachIndexed { containerIndex, item ->
            if (item is ServicesContainerBean) {
                var any = false
                item.list.forEach {
                    if (code == it.applicationCode) {
                        // 4. 更新状态：匹配的 item 置为 NULL
                        it.editType = ServicesItemBean.EditType.NULL
                        any = true
                    }
                }
                if (any) rightAdapter.notifyItemChanged(containerIndex, ServicesItemBean.EditType.ADD)
            }
        }

        // 准备动画资源
        val animationLayout = contentView.animationLayout
        // A running animator already returned above. In the end callback, the entry at
        // fromUiRecord is copied with REMOVE into slot pos, which was chosen before the animation
        // began, so the top layout treats it as removable.
        animator?.cancel()
        // -------------------------------------------------------
        // 使用 ValueAnimator 统一控制动画
        // -------------------------------------------------------
        animator = createValueAnimator(
            onStart = {
                // Start
                animationLayout.bindDragItem(
                    editCandidateView = containerView,
                    topEditLayout = topEditContainerLayout,
                    itemDrawable = itemDrawable,
                    fromUiRecord = fromUiRecord,
                    firstWaitIndex = pos,
                )
            },
            end = {
                // End
                animationLayout.hideItem()
                val data = rightAdapter.list[fromUiRecord.containerIndex] as ServicesContainerBean
                // 复制右侧的 item 放入顶部容器，把 editType 设置为 REMOVE
                val editBean = data.list[fromUiRecord.itemIndex].copy(editType = ServicesItemBean.EditType.REMOVE)
                bean.list[pos] = editBean
                topEditContainerLayout.setContainerData(bean)
            },
            update = { f ->
                // Update: 直接映射进度
                animationLayout.updateTranslation(f)
            },
        )
    }

    /**
     * Collects every position of itemCode across all groups as (group index, item index) pairs and
     * skips non-container rows. Example: the code at group 3 item 0 and group 5 item 2 gives
     * [(3,0), (5,2)].
     */
    private fun findPositionsOf(itemCode: String): List<ServicesUIRecord> {
        val matches = mutableListOf<ServicesUIRecord>()
        for (position in 0 until rightAdapter.list.size) {
            val item = rightAdapter.list[position]
            if (item is ServicesContainerBean) {
                item.list.forEachIndexed { index, container ->
                    if (container.applicationCode == itemCode) {
                        // 此处不更改 item 的 editType，在动画回调中更改
                        matches.add(ServicesUIRecord(position, index))
                    }
                }
            }
        }
        return matches
    }

    /**
     * 点击顶部应用 TopApp 还原
     */
    private fun removeItemCallback(view: ServicesItemView) {
        // 1. 点击也需要防抖，防止快速多次点击
        if (animator?.isRunning == true) return

        val topEditContainerLayout = contentView.topEditContainerLayout
        if (topEditContainerLayout.isAnimating()) return

        val data = topEditContainerLayout.data ?: return
        val currentIndex = data.list.indexOf(view.getData())
        // Only slots at or past fixedNum that hold a REMOVE item can be removed. indexOf returns
        // the first equal entry.
        if (currentIndex < data.fixedNum || view.getData().editType != ServicesItemBean.EditType.REMOVE) return
        // 2. 查找目标位置，没有则不处理
        val targetPositions = findPositionsOf(view.getData().applicationCode).takeIf { it.isNotEmpty() } ?: return

        // 3. 执行动画
        // 取消可能存在的旧动画
        animator?.cancel()

        // Unlike adding, the right side flips back to ADD in the start callback, so candidates
        // reappear as soon as the slot starts turning into a WAIT placeholder. The end callback
        // then calls restoreItemFromWait for the same index.
        animator = createValueAnimator(
            onStart = {
                // Start: 插入占位符
                topEditContainerLayout.setItemAsWait(currentIndex)

                // 状态更新: 开始时就让右侧归位
                targetPositions.forEach { position ->
                    val data = rightAdapter.list[position.containerIndex] as ServicesContainerBean
                    data.list[position.itemIndex].editType = ServicesItemBean.EditType.ADD
                    rightAdapter.notifyItemChanged(position.containerIndex, ServicesItemBean.EditType.ADD)
                }
            },
            end = {
                // End
                topEditContainerLayout.restoreItemFromWait(currentIndex)
            },
            update = { f ->
                // Update: 把进度传给 Layout
                topEditContainerLayout.updateHoverProgress(currentIndex, f)
            },
        )
    }

    /**
     * Counts as unchanged only when both lists have the same size and each index has the same
     * application code and edit type; other fields are not compared. Example: [A REMOVE, WAIT]
     * against [B REMOVE, WAIT] is a change, and so is swapping two items.
     */
    private fun isUnchanged(
        editContainerBean: ServicesContainerBean,
        originalContainerBean: ServicesContainerBean,
    ): Boolean {
        val leftBeans = editContainerBean.list
        val rightBeans = originalContainerBean.list
        if (leftBeans.size != rightBeans.size) return false
        return leftBeans.indices.all { index ->
            val leftBean = leftBeans[index]
            val rightBean = rightBeans[index]
            leftBean.applicationCode == rightBean.applicationCode &&
                leftBean.editType == rightBean.editType
        }
    }

    /**
     * Reads the view model's current container. The top layout edits a separate JSON copy made in
     * initData, so this serves as the baseline for comparisons.
     */
    private fun originalContainer() = viewModel.containerStateFlow.value

    /** Leaves the edit page the way a back press does: the page was added on the back stack. */
    private fun navigateBack() {
        // While backPressedCallback is enabled this lands in its handler, so the cancel button
        // goes through the same unsaved-changes check as a back press.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun saveEdits() {
        val bean = contentView.topEditContainerLayout.data ?: return
        if (isUnchanged(bean, originalContainer())) {
            // Nothing to save. Leaving goes through the back handler, which finds no change and
            // turns itself off.
            navigateBack()
            return
        }
        // 未安排位置
        val lastWaitIndex = bean.list.indexOfLast { it.editType == ServicesItemBean.EditType.WAIT }
        // A remaining WAIT slot means an empty position, and the user confirms in a dialog before
        // the save goes ahead. With no WAIT slot the save starts directly.
        if (lastWaitIndex == -1) {
            viewModel.saveEditServices(bean)
        } else {
            requireContext().showSuggestPositionDialog {
                viewModel.saveEditServices(bean)
            }
        }
    }

    /**
     * Each pick in the right list starts the add flow with the tapped view, its drawable and its
     * group/item position.
     */
    private val rightAdapter = ServicesRightEditAdapter { v, drawable, record ->
        addItemCallback(v, drawable, record)
    }

    /**
     * A tap on a left index passes its position and bean to onLeftIndexClick together with both
     * lists.
     */
    private val leftAdapter = ServicesLeftIndexAdapter { bean, position ->
        onLeftIndexClick(position, bean, contentView.leftRv, contentView.rightRv)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = arguments?.getString("key") ?: ""
    }

    override fun createFallbackView(): ServicesEditFragmentLayout =
        ServicesEditFragmentLayout(requireContext()).apply {
            // -1 for both sizes is MATCH_PARENT, so the fallback layout fills its parent.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a running animation whose callbacks would otherwise touch views that are gone.
        animator?.cancel()
        animator = null
    }
    override fun initData() {
        val scope: CoroutineScope = getViewLifecycleScope()
        scope.launch {
            // Without a Success state, the lists and the top container are left unfilled.
            val uiState = viewModel.uiStateFlow.value as? Success ?: return@launch
            // Round-tripping through JSON gives the top layout its own objects, so marking slots
            // never changes the value isUnchanged compares against. If parsing yields null, the
            // top layout is not filled, and handlers that read its data return early.
            val json = JsonUtils.toJson(originalContainer()) ?: ""
            val type = object : TypeToken<ServicesContainerBean>() {}.type
            JsonUtils.fromJsonGeneric<ServicesContainerBean>(json, type)?.let {
                contentView.topEditContainerLayout.setContainerData(it)
            }
            leftAdapter.updateItems(uiState.leftRvList)
            rightAdapter.updateItems(viewModel.getDisplayList())
        }
        viewModel.saveSuccessFlow
            .onEach { saved ->
                if (saved) {
                    // Turned off before leaving, so the back press from navigateBack exits instead
                    // of reopening the unsaved-changes check.
                    backPressedCallback.isEnabled = false
                    navigateBack()
                    LiveEventBus.get<Any>("event_home_refresh_apps").post(Unit)
                } else {
                    // On failure the page stays open with the edits intact.
                    ToastUtils.showLongToast(requireContext(), "保存失败")
                }
            }
            .launchIn(scope)
    }

    override fun initViews() {
        val contentView = contentView
        contentView.cancelTv.setOnClickListener {
            navigateBack()
        }
        contentView.saveTv.setOnClickListener {
            saveEdits()
        }
        // Taps on top items enter the remove flow, which ignores fixed slots and non-REMOVE items.
        contentView.topEditContainerLayout.itemClickListener = { removeItemCallback(it) }

        contentView.leftRv.layoutManager = LinearLayoutManager(contentView.leftRv.context)
        contentView.leftRv.adapter = leftAdapter
        contentView.leftRv.addItemDecoration(ServicesEditLeftItemDecoration(contentView.leftRv.context))

        contentView.rightRv.layoutManager = LinearLayoutManager(contentView.rightRv.context)
        contentView.rightRv.adapter = rightAdapter
        contentView.rightRv.addItemDecoration(ServicesRightDecoration(contentView.rightRv.context))
        // bindLinkage connects the index list with the right list, and BackToTopManger ties the
        // right list to back2TopView.
        bindLinkage(contentView.leftRv, contentView.rightRv)
        BackToTopManger(contentView.rightRv, contentView.back2TopView)
    }
}
