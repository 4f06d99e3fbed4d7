/*
 * Runs the all-services screen, which has a fold area on top, a left index list, a right list of
 * service sections, and back, search and edit controls. initViews wires the click handlers,
 * adapters, decorations and list linkage, then reports a page view. initData collects the view
 * model's UI state while the view lifecycle allows and shows the loading, error, empty or content
 * view for it. Service taps from the fold area and from the right list both go to onItemClick,
 * which may ask for login, opens the item's URL through the scheme parser and reports a click.
 */
package com.rallato.clientapp.home.newservices.preview

import android.annotation.SuppressLint
import android.net.Uri
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycle
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.edit.ServicesEditFragment
import com.rallato.clientapp.home.newservices.preview.view.ServicesFragmentLayout
import com.rallato.clientapp.home.newservices.rv.BackToTopManger
import com.rallato.clientapp.home.newservices.rv.adapter.ServicesLeftIndexAdapter
import com.rallato.clientapp.home.newservices.rv.adapter.ServicesRightAdapter
import com.rallato.clientapp.home.newservices.rv.bindLinkage
import com.rallato.clientapp.home.newservices.rv.decoration.ServicesLeftItemDecoration
import com.rallato.clientapp.home.newservices.rv.decoration.ServicesRightDecoration
import com.rallato.clientapp.home.newservices.rv.onLeftIndexClick
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.config.LoginProvider
import home.services.model.ServicesTitleBean
import app.ui4.QzdContext as RouteContext
import unnamed.Router

class ServicesFragment : SimpleFragment<ServicesFragmentLayout>() {

    private val fragmentLayout: ServicesFragmentLayout
        get() = contentView

    /**
     * Scoped to the host activity, so the instance outlives this fragment's view and is shared
     * with other fragments of the same activity.
     */
    private val viewModel: ServicesViewModel by activityViewModels()

    /**
     * One listener is shared by the fold layout and the right adapter, so a tap on a service
     * behaves the same in both places.
     */
    private val itemClickListener: (ServicesItemBean) -> Unit = { bean -> onItemClick(bean) }
    /**
     * The adapter passes back the tapped title and its position, and onLeftIndexSelected uses both
     * to scroll the two lists together.
     */
    private val leftIndexAdapter = ServicesLeftIndexAdapter { bean, i ->
        onLeftIndexSelected(bean, i)
    }
    private val rightAdapter = ServicesRightAdapter(itemClickListener)

    /**
     * Built once with this fragment as the route target and reused by every openRouterUrl call.
     */
    private val schemeParser = QZDRouterSchemeParser.OperatingExt(RouteContext.createBuilder().setTarget(this).build())

    override fun initViews() {
        contentView.apply {
            backIv.setOnClickListener {
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back handling.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            searchIv.setOnClickListener {
                Router.navigate(
                    Uri.parse("qzd://app/search/appService"),
                    requireContext(),
                    "businessSourcePrefix" to "APP首页-全部服务-搜索应用-"
                )
            }

            fun initCoordinatorLayoutView() {
                coordinatorLayout.apply {
                    foldLayout.setItemClickListener(itemClickListener)
                    foldLayout.editView.setOnClickListener {
                        // Uses add rather than replace, so this screen stays underneath the edit
                        // screen. The back stack entry makes back return here.
                        parentFragmentManager.beginTransaction().apply {
                            add(R.id.activity_services_container, ServicesEditFragment())
                            addToBackStack(null)
                        }.commit()

                    }

                    leftRv.layoutManager = LinearLayoutManager(leftRv.context)
                    leftRv.adapter = leftIndexAdapter
                    leftRv.addItemDecoration(ServicesLeftItemDecoration(leftRv.context))

                    rightRv.layoutManager = LinearLayoutManager(rightRv.context)
                    rightRv.adapter = rightAdapter
                    rightRv.addItemDecoration(ServicesRightDecoration(rightRv.context))

                    // Both lists already have their layout managers and adapters when they are
                    // linked.
                    bindLinkage(leftRv, rightRv)
                    BackToTopManger(rightRv, back2TopView)
                }
            }

            initCoordinatorLayoutView()
            // Called from initViews, so a page view is reported each time the views are set up.
            trackPageView()
        }
    }

    override fun createFallbackView(): ServicesFragmentLayout = ServicesFragmentLayout(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * flowWithLifecycle collects only while the view is at least STARTED and collects again after
     * a restart. launchIn ties the job to the view's scope, so it ends when the view is destroyed.
     */
    override fun initData() {
        viewModel.uiStateFlow
            .onEach {
                when (it) {
                    Loading -> {
                        fragmentLayout.showLoading()
                    }

                    is ErrorState -> {
                        fragmentLayout.showError()
                    }

                    is Success -> {
                        renderState(it)
                    }
                }
            }
            .flowWithLifecycle(this.getViewLifecycle())
            .launchIn(this.getViewLifecycleScope())

    }

    private fun onItemClick(bean: ServicesItemBean) {
        // The URL opens only inside the login callback when login is needed.
        if (bean.need2Login()) {
            LoginProvider.requireLoginWithSource(requireContext(), "APP首页-全部服务-${bean.applicationName}") {
                openApplicationUrl(bean)
            }
        } else {
            openApplicationUrl(bean)
        }
        // Reported on every tap, even before login finishes or when it never does.
        trackServiceClick(bean)
    }

    private fun openApplicationUrl(bean: ServicesItemBean) {
        openRouterUrl(bean.applicationUrl)
    }

    private fun onLeftIndexSelected(bean: ServicesTitleBean, index: Int) {
        onLeftIndexClick(index, bean, fragmentLayout.coordinatorLayout.leftRv, fragmentLayout.coordinatorLayout.rightRv)
    }

    /**
     * Only the left adapter gets an explicit full refresh here. The right adapter gets just
     * updateItems.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun renderState(state: Success) {
        // An empty title list or an empty section list shows the empty view, and the fold area is
        // then left unchanged.
        if (state.isEmpty()) {
            fragmentLayout.showEmpty()
        } else {
            fragmentLayout.apply {
                coordinatorLayout.foldLayout.setContainerData(state.topContainerBean)
                leftIndexAdapter.updateItems(state.leftRvList)
                leftIndexAdapter.notifyDataSetChanged()
                rightAdapter.updateItems(state.rightRvList)
                showContent()
            }
        }
    }

    private fun trackServiceClick(bean: ServicesItemBean) {
        val sensorsEvent = SC_EVENT_00079().apply {
            pageName = this@ServicesFragment.requireActivity().javaClass.name
            buttonName = bean.applicationName
            pageTitle = "APP全部服务页"
            track_sign = "ageneral.b3903.click.SC_EVENT_00079"
            requirement_id = "447"
        }
        // The click event passes true, while the page view report uses the default.
        SensorsTracker.report(sensorsEvent, true)
    }

    private fun trackPageView() {
        val pageView = SC_EVENT_PAGEVIEW_GENERAL().apply {
            pagetitle = "APP全部服务页"
            pageName = this@ServicesFragment.requireActivity().javaClass.name
            requirement_id = "447"
            track_sign = "ageneral.b3903.pageview.SC_EVENT_PAGEVIEW_GENERAL"
        }
        SensorsTracker.report(pageView)
    }

    private fun openRouterUrl(url: String) {
        // The URL is resolved with the parser bound to this fragment.
        QZDRouterSchemeParser.match2(requireContext(), url, schemeParser)
    }
}
