/*
 * Runs a bottom panel on the BottomFragment base, with a CompanyAssociateBottomContentFragment as
 * its child. The done button reads the child's input text and passes it to the shared
 * CompanyShareViewModel, then hides the panel. Cancel only hides the panel. Any emission on the
 * shared company flow also hides it. The shared search-state ViewModel sets whether done is
 * enabled. endCallback lets the base class reach dismissContent, which forwards the dismissal to
 * the child fragment.
 */
package com.rallato.clientapp.dialog

import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.rallato.clientapp.common.container.simple.BottomFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.dialog.mvi.CompanyAssociateSearchState
import com.rallato.clientapp.dialog.mvi.CompanyAssociateSearchStateViewModel
import com.rallato.clientapp.dialog.mvi.CompanyShareViewModel
import com.rallato.clientapp.dialog.view.CompanyAssociateBottomLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.util4.ClickGuard

class CompanyAssociateBottomFragment : BottomFragment<CompanyAssociateBottomLayout>() {

    private val shareViewModel: CompanyShareViewModel by activityViewModels()

    private val searchStateViewModel: CompanyAssociateSearchStateViewModel by activityViewModels()

    /**
     * Storing the function reference once makes every read of endCallback return this same
     * instance.
     */
    private val dismissAction = ::dismissContent

    override val endCallback: () -> Unit
        get() = dismissAction

    override fun createLayout(): CompanyAssociateBottomLayout {
        return CompanyAssociateBottomLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Both collectors run in viewLifecycleScope and touch the layout through requireLayout.
     */
    override fun initData() {
        shareViewModel.company.onEach {
            dismissFragment()
        }.launchIn(viewLifecycleScope)

        searchStateViewModel.state.onEach { state ->
            when(state) {
                is CompanyAssociateSearchState.Loading -> {
                    // Loading turns done on and ErrorState turns it off. Any other state leaves
                    // the button as the last of these two set it.
                    requireLayout().doneTv.isEnabled = true
                }
                is CompanyAssociateSearchState.ErrorState -> {
                    requireLayout().doneTv.isEnabled = false
                }
                else -> Unit
            }
        }.launchIn(viewLifecycleScope)
    }

    override fun bindListeners() {
        super.bindListeners()

        requireLayout().cancelTv.setOnClickListener {
            // Ignore rapid repeated clicks
            if (ClickGuard.isFastClick()) return@setOnClickListener
            dismissFragment()
        }

        requireLayout().doneTv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // If no content fragment is found, orEmpty sends an empty string, and the panel is
            // hidden either way.
            shareViewModel.sendInput(
                findContentFragment()?.getInputText().orEmpty()
            )
            dismissFragment()
        }
    }

    override fun addContentFragment() {
        // commitNowAllowingStateLoss attaches the child at once, so findContentFragment can see it
        // by the time showWithAnimation runs. It also does not throw if the state is already
        // saved.
        childFragmentManager.beginTransaction()
            .add(
                requireLayout().associateContent.id,
                CompanyAssociateBottomContentFragment(),
                CompanyAssociateBottomContentFragment::class.java.name
            )
            .commitNowAllowingStateLoss()
        showWithAnimation()
    }

    private fun findContentFragment(): CompanyAssociateBottomContentFragment? {
        // The safe cast returns null when no fragment has the tag or when that fragment has
        // another type.
        return childFragmentManager.findFragmentByTag(CompanyAssociateBottomContentFragment::class.java.name) as? CompanyAssociateBottomContentFragment
    }

    /**
     * Only starts the hide animation; removing the child is left to the base class and
     * endCallback.
     */
    private fun dismissFragment() {
        hideWithAnimation()
    }

    /**
     * Does nothing if the content fragment is gone.
     */
    private fun dismissContent() {
        findContentFragment()?.handleDismiss()
    }
}
