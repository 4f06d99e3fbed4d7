/*
 * Shows one filter's option list (status when the type is 0, kind otherwise) and reports the
 * result to the parent fragment. The view model is scoped to the host activity, so its loaded
 * config and selections are shared across that activity. Its state moves the layout between
 * loading, error and list views. On confirm, the picked values are written into the shared bean's
 * selection list and the parent is told of the selection and the close. If the parent does not
 * implement FilterCallback, these calls are skipped.
 */
package com.rallato.clientapp.container.global.home.channel.stand.normal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import com.rallato.clientapp.container.global.home.channel.stand.StandState
import com.rallato.clientapp.container.global.home.channel.stand.StandViewModel

/**
 * 通用样式筛选
 */
class NormalFragment : Fragment() {

    private lateinit var normalLayout: NormalLayout

    // 筛选类型
    private var filterType: Int = 0

    /**
     * Looked up in the activity's ViewModelStore, so this fragment reuses the activity's
     * StandViewModel instead of creating its own.
     */
    private val viewModel: StandViewModel by viewModels(
        ownerProducer = { getActivityOwner(this) }
    )

    companion object {

        // The type goes into the arguments under "type", so it survives fragment recreation and is
        // read back in onCreateView.
        fun newInstance(type: Int): NormalFragment {
            val fragment = NormalFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        // 获取ActivityOwner
        private fun getActivityOwner(fragment: NormalFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

    }

    /**
     * 筛选结果回调，由父Fragment实现
     */
    interface FilterCallback {

        // 筛选面板关闭回调
        fun onFilterClosed(type: Int)

        fun onFilterSelected(type: Int, data: MutableList<String>)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        normalLayout = NormalLayout(requireActivity())
        // If the arguments are missing, this falls back to 0, which is the status filter.
        filterType = arguments?.getInt("type") ?: 0
        return normalLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        normalLayout.restButton.setOnClickListener {
            normalLayout.clearSelection()
        }

        // Dismissing from outside the panel only reports the close and applies no selection.
        normalLayout.onDismissRegionListener = {
            (requireParentFragment() as? FilterCallback)?.onFilterClosed(filterType)
        }

        // The selection is applied only when the state is Loaded, but the close callback runs in
        // every case.
        normalLayout.confirmButton.setOnClickListener {

            (viewModel.state.value as? StandState.Loaded)?.let { state ->
                val data = when (filterType) {
                    // For example, type 0 writes into standard_status_select, and any other type,
                    // such as 1, writes into standard_type_select.
                    0 -> state.bean.standard_status_select
                    else -> state.bean.standard_type_select
                }.apply {

                    // The bean's list is replaced in place, so the new choice stays in the shared
                    // state and comes back as selected on the next Loaded state.
                    clear()
                    addAll(normalLayout.getSelect())
                }

                (requireParentFragment() as? FilterCallback)?.onFilterSelected(filterType, data)
            }

            (requireParentFragment() as? FilterCallback)?.onFilterClosed(filterType)
        }

        // Tied to viewLifecycleOwner, so updates stop when this view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
    }

    private fun onStateChanged(state: StandState) {
        when (state) {
            is StandState.Loading -> normalLayout.showLoading()
            is StandState.Failed -> normalLayout.showError(::onRetryClick)
            is StandState.Loaded -> {
                // A null option list is shown as empty.
                normalLayout.list = (
                    when (filterType) {
                        0 -> state.bean.standard_status
                        else -> state.bean.standard_type
                    } ?: listOf()
                )
                // This is the same list that confirm overwrites.
                normalLayout.selected = (
                    when (filterType) {
                        0 -> state.bean.standard_status_select
                        else -> state.bean.standard_type_select
                    }
                )
                normalLayout.clearStateViews()
                normalLayout.list = (
                    when (filterType) {
                        0 -> state.bean.standard_status
                        else -> state.bean.standard_type
                    } ?: listOf()
                )
                normalLayout.clearStateViews()
            }
        }
    }

    private fun onRetryClick(view: View) {
        // The retry result comes back through the state observer.
        viewModel.getConfig()
    }

}
