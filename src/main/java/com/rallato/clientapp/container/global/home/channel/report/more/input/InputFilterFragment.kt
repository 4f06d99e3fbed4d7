/*
 * Shows a searchable, checkable list of filter options for one filter type, loaded by a POST
 * request, and reports the checked ones back to the parent fragment. After the view is built,
 * onViewCreated wires the back, confirm and keyword callbacks and then calls fetchFilters. The
 * response is narrowed to the group whose code equals the type, merged with the parent's earlier
 * selection, sorted, and stored in filters by applyFilterData. The same FilterBean objects in
 * filters are changed in place by the adapter's check toggles and by keyword search, so checks
 * survive while the list is narrowed. The parent must implement GetNetParams; FilterProvider and
 * FilterListener are optional.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.global.home.channel.report.more.FilterListener
import com.rallato.clientapp.container.global.home.channel.report.more.GetNetParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.regex.Matcher
import java.util.regex.Pattern

class InputFilterFragment : Fragment() {

    companion object Factory {

        /**
         * Stores type and title in the arguments; type is read later through getType, and title is
         * used for the header and the search hint.
         */
        fun newInstance(type: String, title: String): InputFilterFragment {
            val inputFilterFragment = InputFilterFragment()
            val args = Bundle().apply {
                putString("type", type)
                putString("title", title)
            }
            inputFilterFragment.arguments = args
            return inputFilterFragment
        }
    }

    private lateinit var layout: InputFilterLayout
    private lateinit var itemAdapter: ItemAdapter
    /**
     * Lazy, so the arguments are read once, on the first getType call; a missing type gives an
     * empty string.
     */
    private val lazyType = lazy { readTypeArgument() }
    /**
     * Full option list from the last successful load, null until then; search and confirm both
     * read from it rather than from what the adapter shows.
     */
    private var filters: List<FilterBean>? = null
    private val highlightColor = Color.parseColor("#FF3981F4")

    /**
     * 获取已选择的筛选
     */
    interface FilterProvider {

        fun getFilters(type: String): List<FilterBean>?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        layout = InputFilterLayout(ctx)
        layout.title.text = "选择${arguments?.getString("title")?:""}"
        // The adapter calls this after an item is toggled, so the count follows every check
        // change.
        itemAdapter = ItemAdapter { updateSelectedCount() }
        layout.etCompanyInfo.hint = "请输入${arguments?.getString("title")}名称搜索"
        layout.recyclerView.apply {
            itemAnimator = null
            adapter = itemAdapter
        }
        return layout
    }

    private fun fetchFilters() {
        itemAdapter.showLoading()
        // The hard cast means a parent that lacks GetNetParams throws ClassCastException here.
        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            (parentFragment as GetNetParams).getNetParams(getType())
                .toString()
        )
        createApi().postBody(
            "/qzd-bff-enterprise/qzd/v1/app/enterprise/researchreport/getResearchReportFilter",
            body
        ).asSafeFlow(WrapInputFilter::class.java)
            .map { it.data }
            .map { list -> list.firstOrNull { it.code == getType() }?.data ?: listOf() }
            .map { list ->
                // 标记已选中的筛选项，列表中没有的补充进去
                val results = list.toMutableList()
                (parentFragment as? FilterProvider)?.getFilters(getType())?.forEach {
                    // Earlier selections are matched with ==, so FilterBean's equality decides the
                    // match; a match is checked, and a selection missing from the response is
                    // appended as a checked copy with orderField 0.
                    results.firstOrNull { result -> result == it }?.apply {
                        isCheck = true
                    }?:run {
                        val copy = it.copy(orderField = 0)
                        copy.isCheck = true
                        results.add(
                            copy
                        )
                    }
                }
                if (results.size > 1) {
                    // Sorts by orderField, highest first; sortWith is stable, so equal values keep
                    // response order, e.g. orderField 5, 0 (added copy), 3 becomes 5, 3, 0.
                    results.sortWith(compareByDescending { it.orderField })
                }
                results
            }
            .flowOn(Dispatchers.IO)
            .onEach { applyFilterData(it) }
            .catch {
                // Because catch sits after onEach, errors from the request, mapping or
                // applyFilterData all land here, and the error view's retry runs the whole load
                // again.
                itemAdapter.showError {
                    fetchFilters()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Runs on the main dispatcher, since flowOn only moves the steps above it to IO.
     */
    private fun applyFilterData(data: List<FilterBean>?) {
        filters = data
        if (!data.isNullOrEmpty()) {
            itemAdapter.updateData(data)
        } else {
            itemAdapter.showEmpty()
        }
        val list = filters?.filter { item ->
            item.isCheck
        }
        // With three checked items the text becomes 已选3个 with the 3 colored; with none it is
        // cleared.
        if (list != null && list.isNotEmpty()) {
            layout.numText.text = buildSpannedString {
                append("已选")
                if (list.isEmpty()) {
                    append("0")

                } else {
                    color(Color.parseColor("#FF3981F4")) {
                        append(list.size.toString())
                    }
                }

                append("个")
            }
        } else {
            layout.numText.text = ""
        }
    }

    private fun getType(): String {
        return lazyType.value
    }

    private fun readTypeArgument(): String {
        return arguments?.getString("type") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.ivBack.setOnClickListener {
            // Back removes the fragment without reporting any selection to the parent.
            parentFragmentManager.beginTransaction().remove(this)
                .commitAllowingStateLoss()
        }
        layout.keywordFilter = {
            filterByKeyword(it)
        }
        // Sends the type and the checked items from the full list, including ones hidden by the
        // current search, or null if nothing has loaded yet.
        layout.btnConfirm.setOnClickListener {
            (parentFragment as? FilterListener)?.onFilterSelected(
                getType(),
                filters?.filter {
                    it.isCheck
                }
            )
            parentFragmentManager.beginTransaction().remove(this)
                .commitAllowingStateLoss()
        }
        // Loading starts only after the callbacks are wired and the view exists, since the flow is
        // bound to viewLifecycleOwner.
        fetchFilters()
    }

    private fun filterByKeyword(keyword: String?) {
        layout.recyclerView.scrollToPosition(0)
        // Clears earlier highlights on every item first, so items that no longer match keep no old
        // spans.
        filters?.forEach {
            it.content = null
        }
        if (!keyword.isNullOrEmpty()) {
            val target = filters?.filter {
                // Case-insensitive literal search of each name; every hit gets a span, e.g.
                // keyword "ab" in "AbcAB" colors 0..2 and 3..5.
                val matcher: Matcher? = try {
                    // The keyword is quoted and matched as literal text, so characters such as
                    // "(" or "." match themselves.
                    Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(it.name ?: "")
                } catch (e: Exception) {
                    // 关键字不存在正则表达式里需要处理
                    it.content = null
                    // A null matcher leaves find false, so the item is left out of the result.
                    null
                }
                var find = false
                if (matcher != null) {
                    val builder = SpannableStringBuilder(it.name ?: "")
                    while (matcher.find()) {
                        find = true
                        builder.setSpan(
                            ForegroundColorSpan(highlightColor),
                            matcher.start(),
                            matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    it.content = if (find) builder else null
                }
                find
            }
            // Only matching items are shown, and they carry their highlighted content; an empty
            // keyword restores the full list.
            itemAdapter.updateData(target?:listOf())
        } else {
            itemAdapter.updateData(filters?: listOf())
        }
    }

    /**
     * Counts checked items in the full list, so items hidden by the search still count.
     */
    private fun updateSelectedCount() {
        val list = filters?.filter { item ->
            item.isCheck
        }
        layout.numText.text = if (!list.isNullOrEmpty()) {
           buildSpannedString {
               append("已选")
               if (list.isEmpty()) {
                   append("0")
               } else {
                   color(Color.parseColor("#FF3981F4")) {
                       append(list.size.toString())
                   }
               }
               append("个")
           }
        } else {
            ""
        }
    }
}
