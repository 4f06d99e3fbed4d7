/*
 * Shows a comparison of user rights. onCreate reads a description flag and two titles from the
 * arguments. initData then watches the view model's state for as long as the view lives. Each
 * LoadedState pushes the titles and the rights data into the view. Every other state is ignored.
 */
package com.rallato.clientapp.bind.compare

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.rallato.clientapp.bind.compare.view.BindPrivilegeCompareView
import com.rallato.clientapp.bind.compare.viewmodel.BindPrivilegeCompareViewModel
import com.rallato.clientapp.bind.compare.viewmodel.LoadedState
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 权益比较页面
 */
class BindPrivilegeCompareFragment : SimpleFragment<BindPrivilegeCompareView>() {

    private val viewModel by viewModels<BindPrivilegeCompareViewModel>()
    private var showDesc: Boolean = false
    private var leftTitle: String? = null
    private var rightTitle: String? = null

    override fun createFallbackView() = BindPrivilegeCompareView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, showDesc stays false and both titles stay null. A missing key gives
        // the same values, because getBoolean defaults to false and getString returns null.
        arguments?.let {
            showDesc = it.getBoolean("showDesc")
            leftTitle = it.getString("leftTitle")
            rightTitle = it.getString("rightTitle")
        }
    }

    override fun initViews() {

    }

    override fun initData() {
        // Collection runs in viewLifecycleScope, so it stops with the view. Every LoadedState
        // emission sets the titles again and rebinds the list.
        viewModel.state.onEach {
            when (it) {
                is LoadedState -> {
                    val bean = it.data
                    contentView.updateTitles(leftTitle, rightTitle)
                    contentView.bindData(bean.rightsCountStr, bean.appFunctionList, showDesc)
                }
                else -> {}
            }
        }.launchIn(viewLifecycleScope)
    }
}
