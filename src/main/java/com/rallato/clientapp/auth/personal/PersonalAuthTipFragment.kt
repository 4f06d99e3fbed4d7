/*
 * Shows the personal-auth tip layout inside PersonalAuthActivity. Tapping approve asks the host
 * activity to switch to the form fragment; if the host is a different activity, the tap does
 * nothing. Sliding out the floating button routes to a dispatch URL built for customerService,
 * passing this fragment's presenter along as the operating context.
 */
package com.rallato.clientapp.auth.personal

import android.view.ViewGroup
import com.rallato.clientapp.auth.personal.layout.PersonalAuthTipLayout
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.widget.SlideFloatingListener
import app.ui4.QzdContext as PageContext

internal class PersonalAuthTipFragment : SimpleFragment<PersonalAuthTipLayout>() {


    /**
     * Built with this fragment as its target and handed to the router when the floating button
     * slides out.
     */
    private val presenter = PageContext.createBuilder().setTarget(this).build()

    private var authType: String? = null

    override fun initData() {

    }

    override fun initListeners() {
        super.initListeners()

        with(contentView) {
            tvApprove.setOnClickListener {
                (requireActivity() as? PersonalAuthActivity)?.showPersonalFragment()
            }
            floatingBtn.setClickListener(object : SlideFloatingListener {
                override fun onSlideOut() {
                    QZDRouterSchemeParser.matchWithDefaults(
                        requireContext(),
                        AppDispatchRouter.urlBuilder.buildDispatchUrl("customerService"),
                        QZDRouterSchemeParser.OperatingExt(presenter)
                    )
                }
            })
        }
    }

    override fun initViews() {
        arguments?.let {
            // The arguments come from the host activity's intent extras, so this is the same
            // authType the activity used to choose its title.
            authType = it.getString("authType")
        }

    }


    override fun createFallbackView(): PersonalAuthTipLayout {
        return PersonalAuthTipLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

}
