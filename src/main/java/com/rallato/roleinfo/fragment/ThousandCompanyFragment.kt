/*
 * Runs a two-step preference flow in a child container: an industry page first, then a topics
 * page. Each page is a child fragment built by showPage, which passes it the matching list from
 * this fragment's own arguments. Pages are pushed by the skip button or by categories emitted from
 * the view model. The back button and system back pop the child back stack. A back-stack listener
 * then updates the title, back icon and skip button to match the visible page.
 */
package com.rallato.roleinfo.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.roleinfo.labelOf
import app.roleinfo.roleTypeOf
import app.util4.ClickGuard
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.common.bean.TalneTixBean
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.setBoldText
import com.rallato.newlogin.R
import com.rallato.roleinfo.viewmodel.RoleCategory
import com.rallato.roleinfo.viewmodel.ThousandCompanyViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ThousandCompanyFragment :
    SimpleFragment<ConstraintLayout>(R.layout.activity_my_role_update) {

    /**
     * Read lazily, once, from this fragment's arguments; null when the arguments or the
     * "industryList" entry are absent.
     */
    private val industryList by lazy { readIndustryList() }

    private val topicList by lazy { readTopicList() }

    private val viewModel by viewModels<ThousandCompanyViewModel>()

    // Keeps the title and header buttons in sync with the visible child page.
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        refreshPageState()
    }

    /**
     * View references are held only while the view exists and are cleared in onDestroyView.
     */
    private var backImageView: AppCompatImageView? = null
    private var titleTextView: AppCompatTextView? = null
    private var skipTextView: AppCompatTextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as lifecycle owner. Back pops one child page instead of
        // leaving, and the immediate pop runs backStackListener synchronously.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                if (childFragmentManager.backStackEntryCount >= 1) {
                    childFragmentManager.popBackStackImmediate()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initListeners, so a recreated view does not add a second
        // listener.
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        backImageView = null
        titleTextView = null
        skipTextView = null
    }

    override fun initData() {
        // The first page is not put on the back stack, so the listener never fires for it. The
        // header is therefore set here by hand, and back from topics returns to this page.
        RoleCategory.INDUSTRY.let {
            showPage(it, addToBackStack = false)
            backImageView?.isVisible = false
            titleTextView?.text = labelOf(it)
        }
    }

    override fun initListeners() {
        super.initListeners()
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
        // Each emitted category replaces the visible page and is pushed onto the back stack.
        viewModel.fragmentEvents
            .onEach { category -> showPage(category) }
            .launchIn(viewLifecycleScope)
    }

    override fun initViews() {
        titleTextView = contentView.findViewById<AppCompatTextView>(R.id.role_update_title_tv).also {
            it.setBoldText()
        }

        skipTextView = contentView.findViewById<AppCompatTextView>(R.id.role_update_container_skip_tv).apply {
            isVisible = true
            setOnClickListener(::onSkipClick)
        }

        backImageView = contentView.findViewById<AppCompatImageView>(R.id.role_update_back_iv)?.apply {
            setImageResource(R.mipmap.common_left_close)
            setOnClickListener {
                // ClickGuard drops rapid repeated taps so finish is not called twice.
                if (!ClickGuard.isFastClick()) {
                    requireActivity().finish()
                }
            }
        }
    }

    private fun onSkipClick(view: View) {
        // On the industry page, skip pushes topics, so back can return to industry. On any other
        // page, including when no page is found, it finishes the activity.
        if (getCurrentPage() == RoleCategory.INDUSTRY) {
            showPage(RoleCategory.TOPICS)
        } else {
            requireActivity().finish()
        }
    }

    private fun showPage(
        category: RoleCategory,
        addToBackStack: Boolean = true
    ) {
        // Every page gets "isThousandCompany" set to true. Only topics and industry also get an
        // "initList", which may be null. The fallback plain Fragment gets only the flag.
        val page = Bundle().let { args ->
            val page = when (category) {
                RoleCategory.TOPICS -> TopicsFragment().also {
                    args.putParcelableArrayList("initList", topicList)
                }

                RoleCategory.INDUSTRY -> MeIndustryPreferenceFragment().also {
                    args.putParcelableArrayList(
                        "initList",
                        industryList
                    )
                }

                else -> Fragment()
            }

            args.putBoolean("isThousandCompany", true)
            page.arguments = args
            page
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.role_update_container, page, category.type)
            .apply {
                // With the initial page excluded, the back stack count is 0 on industry and 1
                // after moving to topics.
                if (addToBackStack) addToBackStack(null)
            }.commit()
    }

    private fun refreshPageState() {
        // Does nothing when the container is empty or the fragment has no category. For example,
        // on topics the skip button hides and the back icon shows.
        getCurrentPage()?.let { category ->
            skipTextView?.isVisible = category == RoleCategory.INDUSTRY
            backImageView?.isVisible = category != RoleCategory.INDUSTRY
            // Keeps the existing title when no label exists for the category.
            labelOf(category)?.let { titleTextView?.text = it }
        }
    }

    private fun getCurrentPage(): RoleCategory? {
        val currentFragment =
            childFragmentManager.findFragmentById(R.id.role_update_container) ?: return null
        return roleTypeOf(currentFragment)
    }

    /**
     * API 33 and above use the class-typed getter, and older versions fall back to the deprecated
     * untyped one. Both return null when the entry is missing.
     */
    private fun readIndustryList(): ArrayList<TalneTixBean>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("industryList", TalneTixBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("industryList")
        }

    private fun readTopicList(): ArrayList<TalneTixBean>? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("topicList", TalneTixBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("topicList")
        }
}
