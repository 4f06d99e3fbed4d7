/*
 * Fragment that hosts the person-info form and passes the user's company and name edits to lambdas
 * set by its owner. It also fills a recommended-company section from a view model and places a
 * privilege-compare child fragment in the form. The owner should set companyChangeCallback and
 * nameChangeCallback before the user starts editing. Both callbacks are cleared when the view is
 * destroyed.
 */
package com.rallato.login.completeinfo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels

import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.login.completeinfo.recommend.CompleteRecommendViewModel
import com.rallato.login.completeinfo.view.CompletePersonContentLayout
import com.rallato.newlogin.RouteHelper

import app.util4.ClickGuard

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
class CompleteContentFragment : SimpleFragment<CompletePersonContentLayout>() {

    /**
     * Scoped to this fragment, so the recommendation list survives view recreation while the
     * fragment instance lives.
     */
    private val recommendViewModel: CompleteRecommendViewModel by viewModels()

    // 公司改变回调
    var companyChangeCallback: ((Company?, CharSequence?) -> Unit)? = null

    // 姓名改变回调
    var nameChangeCallback: ((String) -> Unit)? = null


    /**
     * Used as the content view, filling the whole container.
     */
    override fun createFallbackView(): CompletePersonContentLayout {

        return CompletePersonContentLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the owner's lambdas here means they are not invoked or retained once the view
        // is gone; the owner has to set them again for a new view.
        companyChangeCallback = null
        nameChangeCallback = null
    }

    override fun initData() {
        // Collected in the view lifecycle scope, so collection stops with the view. An empty list
        // leaves the recommendation section as it was, so a later empty emission does not hide
        // companies already shown.
        recommendViewModel.companyList.onEach {
            if (it.isNotEmpty()){
                contentView.recommendCompanyLayout.setData(it)
                contentView.showRecommendCompany()
            }
        }.launchIn(getViewLifecycleScope())
    }

    override fun initViews() {
        // A missing "showTitle" argument, or no arguments at all, counts as true, so the title is
        // visible by default.
        contentView.titleTv.visibility = if (arguments?.getBoolean("showTitle") ?: true) View.VISIBLE else View.GONE
        // Selections made inside the layout itself, such as picking a recommended company, go to
        // the same owner callback as the dialog path below.
        contentView.companyChange = { company, text ->
            companyChangeCallback?.invoke(company, text)
        }
        contentView.companyHintTv.setOnClickListener {
            // 防止快速重复点击
            if (ClickGuard.isFastClick()) return@setOnClickListener
            RouteHelper.showCompanyAssociationDialog(contentView.context, object : (Company?, CharSequence?) -> Unit {
                override fun invoke(company: Company?, text: CharSequence?) {
                    // Shows the chosen company's name, or the free text typed in the dialog when
                    // no company was picked.
                    contentView.companyHintTv.text = company?.name ?: text
                    companyChangeCallback?.invoke(company, text)
                }
            })
        }
        // Clearing the field is reported to the owner as both company and text being null.
        contentView.companyHintTv.clearCallback = {
            companyChangeCallback?.invoke(null, null)
        }
        contentView.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke with the full current text, not just the changed part.
                nameChangeCallback?.invoke(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // A null result adds no child fragment. Otherwise the fragment replaces anything already
        // in empowerLayout, tagged with its class name, and the commit is allowed even after state
        // has been saved.
        RouteHelper.createPrivilegeCompareFragment()?.let {
            childFragmentManager.beginTransaction()
                .replace(contentView.empowerLayout.id, it, it.javaClass.name)
                .commitAllowingStateLoss()
        }
    }

}
