/*
 * Runs the enterprise search "more filters" panel inside a parent fragment, sharing
 * EnterpriseViewModel with the activity so the selection lives outside this fragment. The view
 * model's liveState decides what MoreLayout shows: loading, an error with retry, or the tab filter
 * list. User toggles arrive through MoreFilterListener into selectedFilters, while the parent,
 * reached through ParentCallback, does the refreshing; onCountChanged and onRequest then update
 * the bottom bar's count. Reset and failed-request paths pause the layout's children while the
 * view model rewrites the selection. The advanced button posts the parent's payload to a server
 * endpoint and routes to the returned URL behind a loading dialog.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArraySet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.config.LoginProvider
import app.util4.ToastUtils
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.global.home.channel.enterprise.EnterpriseFilterState
import com.rallato.clientapp.container.global.home.channel.enterprise.EnterpriseViewModel
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.FilterItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import widget.loading.CenterLoadingDialog

@StabilityInferred(parameters = 0)
class MoreFragment : Fragment(), FilterCountCallback {

    /**
     * Set when reset is pressed; together with a non-empty selectedFilters it makes onDestroyView
     * tell the parent the filters were cleared.
     */
    private var filterChanged = false

    /**
     * Items toggled on during this view's lifetime; toggling the same item twice removes it again.
     */
    private val selectedFilters = ArraySet<FilterItem>()

    /**
     * Last count shown in the bottom bar, shown again by onRequest when it reports a message.
     */
    private var selectedCount = 0

    /**
     * Scoped to the activity by ownerProducer, so every fragment of that activity that asks for
     * EnterpriseViewModel shares this instance and its selection.
     */
    private val viewModel by viewModels<EnterpriseViewModel>(ownerProducer = {
        requireActivity()
    })

    /**
     * Assigned in onCreateView; touching it earlier throws because it is lateinit.
     */
    private lateinit var layout: MoreLayout

    /**
     * Created on the first advanced query and reused by later ones.
     */
    private var loadingDialog: CenterLoadingDialog? = null

    /**
     * Implemented by the parent fragment; every call site casts with as?, so a parent without it
     * silently receives no callbacks.
     */
    interface ParentCallback {
        fun getAdvUrl(): String?
        fun setRefreshing(isNeedRefresh: Boolean)
        fun onFilterFlag(flag: Int)
        fun onFilterCleared()
        fun onNoFilterSelected()
    }

    /**
     * Uses requireParentFragment, which throws when there is no parent fragment, unlike the
     * parentFragment lookups elsewhere.
     */
    private fun notifyParent(flag: Int) {
        (requireParentFragment() as? ParentCallback)?.onFilterFlag(flag)
    }

    /**
     * Caps the text: 50_000_001 gives "50,000,000+", while 1234567 is grouped US-style as
     * "1,234,567"; exactly 50_000_000 is still formatted normally.
     */
    private fun formatCount(num: Int): String {
        if (num > 50_000_000) {
            return "50,000,000+"
        }
        val formatter = NumberFormat.getInstance(Locale.US)
        return formatter.format(num)
    }

    private fun queryAdvUrl() {
        // Payload comes from the parent; with no callback or a null value an empty body is sent.
        val params: String =
            (requireParentFragment() as? ParentCallback)?.getAdvUrl() ?: ""
        val mediaType: MediaType? = "application/json;charset=utf-8".toMediaTypeOrNull()
        val requestBody: RequestBody = RequestBody.create(mediaType, params)
        val api = createApi().postBody(
            "/qzd-bff-app/app/index/search/enterprise/highUrl",
            requestBody
        )
        // asSafeFlow turns the API call into a flow of StringBean, and AdvUrlFlow narrows it to
        // each bean's data string.
        val flow = asSafeFlow(api, StringBean::class.java)
        val safeFlow: Flow<String> = AdvUrlFlow(flow)
        // flowOn(IO) moves only the request upstream off the main thread; the later operators run
        // in the view lifecycle scope used by launchIn, which is cancelled when the view is
        // destroyed.
        safeFlow
            .flowOn(Dispatchers.IO)
            .onEach { url ->
                QZDRouterSchemeParser.match2(requireContext(), url, null)
            }.catch {
                // catch sits after onEach, so a failure while routing, not only in the request,
                // also shows this toast.
                ToastUtils.showShortToastIfNotEmpty(requireContext(), "跳转失败")
            }.onStart {
                // Reuses the dialog from an earlier query instead of creating another.
                val dialog = loadingDialog ?: CenterLoadingDialog(requireContext()).also {
                    loadingDialog = it
                }
                dialog.showIfActive()
            }.onCompletion {
                // onCompletion runs on success, error or cancellation, so the dialog is dismissed
                // even if the view's scope is cancelled mid-request.
                loadingDialog?.dismiss()
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCountChanged(num: Int) {
        // Stored so onRequest can restore this text later.
        selectedCount = num
        layout.bottomView.getNumTextView().text = formatCount(num)
        // Ends the loading state started by reset or a filter toggle.
        layout.bottomView.showLoading = false
    }

    /**
     * Message path: shows msg, puts back the last stored count, and restores the selection from
     * params with children paused, as reset does, then stops the parent's refreshing.
     */
    override fun onRequest(msg: String, params: JSONObject?) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), msg)
        layout.bottomView.getNumTextView().text = formatCount(selectedCount)
        layout.bottomView.showLoading = false
        layout.pauseChildren()
        viewModel.restoreSelection(params)
        layout.resumeChildren()
        (parentFragment as? ParentCallback)?.setRefreshing(false)
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // Built in code rather than inflated; onViewCreated relies on it already existing.
        layout = MoreLayout(requireContext())
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Notifies the parent only if something was selected or reset was pressed while this view
        // existed.
        if (selectedFilters.isNotEmpty() || filterChanged) {
            (parentFragment as? ParentCallback)?.onFilterCleared()
        }
    }

    /**
     * Each of these lifecycle overrides calls super first and then reports the event to the
     * Sensors analytics helper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fragment fields outlive its view, so state from a previous view of this instance is
        // dropped here.
        selectedFilters.clear()
        filterChanged = false
        layout.onDismissRegionListener = {
            notifyParent(1)
        }
        layout.bottomView.getRestButton().setOnClickListener(View.OnClickListener { v: View? ->
            filterChanged = true
            selectedFilters.clear()
            // Paused while the selection is cleared, so the children's listeners don't react to it.
            layout.pauseChildren()
            viewModel.clearSelection()
            layout.resumeChildren()
            // The loading indicator stays until onCountChanged or onRequest turns it off.
            layout.bottomView.showLoading = true
            (requireParentFragment() as? ParentCallback)?.setRefreshing(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })
        layout.bottomView.getConfirmButton().setOnClickListener(View.OnClickListener { v: View? ->
            notifyParent(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        // A count from newInstance is shown at once; the -1 default or any negative value leaves
        // the bar unchanged.
        arguments?.let { args ->
            val num = args.getInt("num", -1)
            if (num >= 0) {
                selectedCount = num
                onCountChanged(num)
            }
        }
        layout.moreFilterListener = (object : MoreFilterListener {
            override fun onFilterSelected(data: FilterItem?) {
                layout.bottomView.showLoading = true
                (parentFragment as? ParentCallback)?.setRefreshing(true)
                // Toggles membership; a null item is never added, so it changes nothing.
                if (selectedFilters.contains(data)) {
                    selectedFilters.remove(data)
                } else {
                    data?.let {
                        selectedFilters.add(it)
                    }
                }
            }

            // Returns whether the filter may be used; otherwise asks for login or notifies the parent.
            override fun interceptPermission(isPermission: Boolean): Boolean {
                // Without permission, the filter is allowed only if something is selected or no
                // feature is selected; for example, nothing selected with a feature selected gives
                // false, and onNoFilterSelected is called.
                val futureStatus = !isPermission && (viewModel.countSelected() > 0 || !viewModel.hasFeatureSelected())
                if (isPermission) {
                    // Permission-gated filters: a logged-out user is sent to login and the filter
                    // is refused.
                    if (!LoginProvider.isLoggedIn) {
                        LoginProvider.requireLoginWithSource(
                            requireContext(),
                            "APP综合搜索-企业页签-更多筛选"
                        )
                        return false
                    }
                    // Logged in but with nothing selected, the filter is still refused and the
                    // parent is told.
                    if (viewModel.countSelected() <= 0) {
                        (parentFragment as? ParentCallback)?.onNoFilterSelected()
                        return false
                    }
                    return true
                }
                if (!futureStatus) {
                    (parentFragment as? ParentCallback)?.onNoFilterSelected()
                }
                return futureStatus
            }

        })
        layout.bottomView.onAdvancedListener = {
            queryAdvUrl()
        }

        val stateLd: LiveData<EnterpriseFilterState> = viewModel.liveState
        // Observing with viewLifecycleOwner removes the observer together with the view.
        stateLd.observe(viewLifecycleOwner) { state ->
            when (state) {
                is EnterpriseFilterState.LoadingState -> {
                    layout.showLoading()
                }

                is EnterpriseFilterState.EmptyState -> {
                    layout.showError {
                        // The retry action on the error view reloads the filters through the view
                        // model.
                        viewModel.getMoreFilter()
                    }
                }

                is EnterpriseFilterState.FilterListState -> {
                    layout.clearStateViews()
                    // A null tab list from the view model is shown as an empty list.
                    val data: List<TabMoreFilter> = viewModel.getTabFilters() ?: emptyList()
                    layout.list = data
                }
            }
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        fun newInstance(num: Int): MoreFragment {
            val fragment = MoreFragment()
            // Kept in arguments under "num" so onViewCreated can read it back, including after the
            // fragment is recreated.
            fragment.arguments = bundleOf("num" to num)
            return fragment
        }
    }
}
