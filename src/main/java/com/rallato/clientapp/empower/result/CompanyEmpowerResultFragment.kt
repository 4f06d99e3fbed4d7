/*
 * Shows the company authorization result screen. Both the back icon and the complete button leave
 * it the same way, through the host activity's back dispatcher. The layout is built in code at
 * match-parent size, and no data is loaded.
 */
package com.rallato.clientapp.empower.result

import android.view.ViewGroup

import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.empower.view.CompanyEmpowerResultLayout

/**
 * 企业授权结果页
 */
class CompanyEmpowerResultFragment : SimpleFragment<CompanyEmpowerResultLayout>() {
    override fun initViews() {
        contentView.backIv.setOnClickListener {
            goBack()
        }
        contentView.completeBtn.setOnClickListener {
            goBack()
        }
    }

    override fun initData() {
    }

    override fun createFallbackView(): CompanyEmpowerResultLayout {
        return CompanyEmpowerResultLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Going through the dispatcher lets any registered back callbacks handle the press first.
     */
    private fun goBack() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
