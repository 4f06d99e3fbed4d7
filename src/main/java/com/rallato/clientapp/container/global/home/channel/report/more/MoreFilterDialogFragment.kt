/*
 * Shows a bottom-anchored dialog where the user narrows a report list with two single-choice
 * groups and three multi-select choices, the latter edited in a child input fragment. The
 * selections live in a ReportTabViewModel shared with the parent fragment, so the dialog reads and
 * writes the parent's state directly. Each change is forwarded to the parent through
 * FilterCallback, and the bottom bar is switched to loading. The bar's count is updated through
 * onItemChanged. A snapshot taken in onViewCreated lets the close button undo every change, while
 * confirm keeps them. The dialog also builds request parameters by adding the selected keys to the
 * parent's own parameters.
 */
package com.rallato.clientapp.container.global.home.channel.report.more

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import app.util4.ClickGuard
import com.rallato.clientapp.container.global.home.channel.report.ReportTabViewModel
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterCallback as FilterResultListener
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterState
import com.rallato.clientapp.container.global.home.channel.report.filter.KeyValue
import com.rallato.clientapp.container.global.home.channel.report.more.input.FilterBean
import com.rallato.clientapp.container.global.home.channel.report.more.input.InputFilterFragment
import com.rallato.clientapp.container.global.home.channel.report.more.view.BottomView
import com.rallato.clientapp.container.global.home.channel.report.more.view.ChoiceView
import com.rallato.clientapp.container.global.home.channel.report.more.view.MoreFilterLayout
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import org.json.JSONArray
import org.json.JSONObject

class MoreFilterDialogFragment : BaseDialogFragment(),
    FilterResultListener, GetNetParams, FilterListener,
    InputFilterFragment.FilterProvider {

    /**
     * Scoped to the parent fragment rather than to this dialog, so the parent sees every selection
     * made here and the values outlive the dialog.
     */
    private val viewModel by viewModels<ReportTabViewModel>(ownerProducer = {
        requireParentFragment()
    })

    private lateinit var layout: MoreFilterLayout

    /**
     * Count shown on the bottom bar. It starts from the "num" argument and is later replaced by
     * onItemChanged.
     */
    private var selectedCount = 0
    /**
     * Snapshot fields, filled at the end of onViewCreated and read only by applyFilters to undo
     * edits when the close button is used.
     */
    private var initialPageNum: KeyValue? = null
    private var initialFeature: KeyValue? = null
    private var initialOrgNames: MutableList<FilterBean>? = null
    private var initialBondNames: MutableList<FilterBean>? = null
    private var initialAuthors: MutableList<FilterBean>? = null

    companion object {
        /**
         * num seeds the bottom-bar count, and contentHeight becomes the window height in onStart.
         */
        fun newInstance(num: Int, contentHeight: Int): MoreFilterDialogFragment {
            return MoreFilterDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("num", num)
                    putInt("contentHeight", contentHeight)
                }
            }
        }
    }

    private lateinit var bottomView: BottomView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.rallato.clientapp.search.R.style.InputFilterDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = MoreFilterLayout(requireContext())
        // The FrameLayout carries the container id that showInputFilter targets, so the input
        // fragment is placed in this same frame.
        return FrameLayout(requireContext()).apply {
            id = com.rallato.clientapp.search.R.id.container
            addView(layout)
            bottomView = layout.bottomView
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? FilterCallback)?.onFilterDismissed()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = resources.displayMetrics.widthPixels
                // The half-screen fallback applies only when arguments is null. Bundle.getInt
                // returns 0 for a missing key when a bundle exists.
                height =
                    arguments?.getInt("contentHeight") ?: (resources.displayMetrics.heightPixels / 2)
            }
        }
        // Back presses and outside taps cannot close the dialog, so the user leaves through the
        // close or confirm buttons.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same rule as in onStart: 0 is used only when arguments is null.
        selectedCount = arguments?.getInt("num") ?: 0

        // Close acts as cancel. applyFilters restores the snapshot before the dialog goes away.
        layout.closed.setOnClickListener {
            applyFilters()
            dismiss()
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is FilterState.Loading -> {

                }

                is FilterState.Loaded -> {
                    // Null items are dropped, a null label becomes an empty string, and the
                    // current selection is taken from the view model so the group reopens with its
                    // stored choice.
                    state.filter.page_num?.let {
                        layout.reportLen.setData(it.label ?: "", it.list.filterNotNull().toMutableList(), viewModel.selectedSort)
                    }
                    state.filter.featured_tag?.let {
                        layout.feature.setData(it.label ?: "", it.list.toMutableList(), viewModel.selectedTime)
                    }
                }

                is FilterState.Empty -> Unit
            }
        }

        // Confirm only dismisses. Changes already pushed to the view model and parent stay in
        // place.
        layout.bottomView.confirmButton.setOnClickListener {
            dismiss()
        }

        // Reset clears the visible selections to their placeholder titles here. Clearing the
        // stored state is left to the parent's onResetFilters.
        layout.bottomView.restButton.setOnClickListener {
            layout.reportLen.updateSelection(null)
            layout.feature.updateSelection(null)
            updateChoiceView(layout.publication, null, "选择发布机构")
            updateChoiceView(layout.stock, null, "选择涉及股票")
            updateChoiceView(layout.author, null, "选择报告作者")
            (parentFragment as? FilterCallback)?.onResetFilters()
        }

        // Every single-choice change is sent straight to the parent, and the bar shows loading
        // while the new result is pending.
        layout.reportLen.onFilterItemStateChange = {
            bottomView.isShowLoading = true
            (parentFragment as? FilterCallback)?.setReportLenFilter(it)
        }

        layout.feature.onFilterItemStateChange = {
            bottomView.isShowLoading = true
            (parentFragment as? FilterCallback)?.setFeatureFilter(it)
        }

        layout.bottomView.setNumber(selectedCount)
        layout.publication.setOnClickListener {
            showInputFilter("org_name_abbreviation", "发布机构")
        }

        layout.stock.setOnClickListener {
            showInputFilter("bond_name", "涉及股票")
        }

        layout.author.setOnClickListener {
            // Ignore rapid repeated clicks
            if (ClickGuard.isFastClick()) return@setOnClickListener
            showInputFilter("author", "报告作者")
        }

        // Chips start from the view model's lists, so a reopened dialog shows earlier picks.
        // timeFilters backs publication, regionFilters backs stock and moreFilters backs author.
        updateChoiceView(layout.publication, viewModel.timeFilters, "选择发布机构")
        updateChoiceView(layout.stock, viewModel.regionFilters, "选择涉及股票")
        updateChoiceView(layout.author, viewModel.moreFilters, "选择报告作者")

        // Taken after the UI is set up, so the snapshot matches what the user first sees.
        // toMutableList creates new lists, but the FilterBean elements are shared.
        initialPageNum = viewModel.selectedSort
        initialFeature = viewModel.selectedTime
        initialOrgNames = viewModel.timeFilters?.toMutableList()
        initialBondNames = viewModel.regionFilters?.toMutableList()
        initialAuthors = viewModel.moreFilters?.toMutableList()
    }

    // Restores the selections captured when the dialog opened and tells the parent if any were reverted.
    private fun applyFilters() {
        // The parent is told once, however many of the five fields were reverted.
        var changed = false
        if (initialPageNum != viewModel.selectedSort) {
            viewModel.selectedSort = initialPageNum
            changed = true
        }
        if (initialFeature != viewModel.selectedTime) {
            viewModel.selectedTime = initialFeature
            changed = true
        }
        if (!isSameFilterList(initialOrgNames, viewModel.timeFilters)) {
            viewModel.timeFilters = initialOrgNames
            changed = true
        }
        if (!isSameFilterList(initialBondNames, viewModel.regionFilters)) {
            viewModel.regionFilters = initialBondNames
            changed = true
        }
        if (!isSameFilterList(initialAuthors, viewModel.moreFilters)) {
            viewModel.moreFilters = initialAuthors
            changed = true
        }
        if (changed) {
            (parentFragment as? FilterCallback)?.onFiltersChanged()
        }
    }

    /**
     * Null and an empty list count as different. Order matters: [A, B] against [B, A] fails at
     * index 0, and [A] against [A, B] fails on size.
     */
    private fun isSameFilterList(old: List<FilterBean>?, list: List<FilterBean>?): Boolean {
        if (old == null && list == null) return true
        if (old?.size != list?.size) return false
        if (old != null && list != null) {
            for (i in old.indices) {
                if (old[i] != list[i]) return false
            }
        }
        return true
    }

    /**
     * The input fragment goes into the dialog's own frame through the child manager.
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private fun showInputFilter(key: String, title: String) {
        childFragmentManager.beginTransaction()
            .replace(
                com.rallato.clientapp.search.R.id.container,
                InputFilterFragment.newInstance(key, title)
            )
            .commitAllowingStateLoss()
    }

    /**
     * An empty or null list shows the bare placeholder title. For example, three items show that
     * title followed by a bracketed suffix carrying 3.
     */
    private fun updateChoiceView(view: ChoiceView, list: List<FilterBean>?, title: String) {
        if (list.isNullOrEmpty()) {
            view.isSelected = false
            view.inputView.setText(title)
        } else {
            view.isSelected = true
            view.inputView.text = "${title}（已选${list.size}）"
        }
    }

    override fun getNetParams(type: String?): JSONObject {
        // Hard cast: if the parent does not implement GetNetParams, this throws instead of being
        // skipped like the FilterCallback calls.
        val callback = parentFragment as GetNetParams
        val params = callback.getNetParams(type)

        // Each list is added only when non-empty, as a JSON array of item keys. For example,
        // authors with keys "a" and "b" give authorList ["a","b"].
        viewModel.moreFilters?.takeIf { it.isNotEmpty() }?.let { moreFilterList ->
            val array = JSONArray()
            for (item in moreFilterList) {
                array.put(item.key)
            }
            params.put("authorList", array)
        }

        viewModel.timeFilters?.takeIf { it.isNotEmpty() }?.let { timeFilterList ->
            val array = JSONArray()
            for (item in timeFilterList) {
                array.put(item.key)
            }
            params.put("orgNameAbbrList", array)
        }

        viewModel.regionFilters?.takeIf { it.isNotEmpty() }?.let { regionFilterList ->
            val array = JSONArray()
            for (item in regionFilterList) {
                array.put(item.key)
            }
            params.put("bondNameList", array)
        }
        return params
    }

    /**
     * Gives the input fragment the current selection for its key, using the same key strings as
     * showInputFilter. Unknown keys yield null.
     */
    override fun getFilters(type: String): List<FilterBean>? =
        when (type) {
            "author" -> viewModel.moreFilters
            "org_name_abbreviation" -> viewModel.timeFilters
            "bond_name" -> viewModel.regionFilters
            else -> null
        }

    /**
     * Called back by the input fragment. The matching chip is refreshed, loading is shown and the
     * parent is sent the new list. Unknown types are ignored.
     */
    override fun onFilterSelected(type: String, items: List<FilterBean>?) {
        when (type) {
            "org_name_abbreviation" -> {
                updateChoiceView(layout.publication, items, "选择发布机构")
                bottomView.isShowLoading = true
                (parentFragment as? FilterCallback)?.setOrgNameFilter(items)
            }

            "bond_name" -> {
                updateChoiceView(layout.stock, items, "选择涉及股票")
                bottomView.isShowLoading = true
                (parentFragment as? FilterCallback)?.setBondNameFilter(items)
            }

            "author" -> {
                bottomView.isShowLoading = true
                updateChoiceView(layout.author, items, "选择报告作者")
                (parentFragment as? FilterCallback)?.setAuthorFilter(items)
            }
        }
    }

    /**
     * Stores the count first, so later calls such as showMessage reuse the latest value.
     */
    override fun onItemChanged(num: Int) {
        selectedCount = num
        bottomView.setNumber(selectedCount)
    }

    /**
     * Resets both single-choice groups to the values held in the view model and reapplies the
     * stored count before showing the toast.
     */
    override fun showMessage(msg: String) {
        layout.reportLen.updateSelection(viewModel.selectedSort)
        layout.feature.updateSelection(viewModel.selectedTime)
        onItemChanged(selectedCount)
        ToastUtil.showShort(requireContext(), msg)
    }

    /**
     * Implemented by the parent fragment. Every call here goes through a safe cast, so a parent
     * without it simply gets no notifications.
     */
    interface FilterCallback {
        fun setAuthorFilter(data: List<FilterBean>?)

        fun setBondNameFilter(data: List<FilterBean>?)

        fun onResetFilters()

        fun onFilterDismissed()

        fun setOrgNameFilter(data: List<FilterBean>?)

        fun setFeatureFilter(value: KeyValue?)

        fun setReportLenFilter(value: KeyValue?)

        fun onFiltersChanged()
    }
}
