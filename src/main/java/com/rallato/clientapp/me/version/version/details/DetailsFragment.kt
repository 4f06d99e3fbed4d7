/*
 * Shows the details for one app version. onCreate reads the version and type arguments set by
 * newInstance, and onViewCreated puts the layout into loading and starts the request. The request
 * runs on the IO dispatcher, is unwrapped to its VersionDetails payload and goes to the layout. A
 * failure turns the layout into a tap-to-retry error view, and the fragment also records a
 * page-view tracking event when the view is created.
 */
package com.rallato.clientapp.me.version.version.details

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.me.version.bean.VersionDetails
import com.rallato.clientapp.me.version.bean.VersionDetailsWrap
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
class DetailsFragment : Fragment() {

    companion object {

        /**
         * Arguments go through a Bundle so they survive fragment recreation; onCreate reads them
         * back under the same keys.
         */
        fun newInstance(version: String?, type: Int): DetailsFragment {
            val fragment = DetailsFragment()
            fragment.arguments = Bundle().also {
                it.putString("version", version)
                it.putInt("type", type)
            }
            return fragment
        }
    }

    private lateinit var layout: DetailsVersionLayout

    private var version: String? = null

    private var type: Int = 1

    private fun loadDetails() {
        val params = ArrayMap<String, String>()
        params["platform"] = "2"
        // When version is null the key is left out of the request entirely rather than sent empty.
        version?.let { params["version"] = it }
        params["type"] = type.toString()

        // flowOn moves only the upstream request and unwrapping to IO, while onEach and catch run
        // in the lifecycleScope context. Because catch sits after onEach, an exception thrown by
        // showDetails also ends in the error view. The collection is tied to the view lifecycle,
        // so it stops when the view is destroyed.
        VersionDetailsFlow(
            createApi().get("/qzd-bff-app/qzd/v1/app/version/findDescByVersion", params)
                .asSafeFlow(VersionDetailsWrap::class.java)
        ).flowOn(Dispatchers.IO)
            .onEach {
                layout.showDetails(it)
            }.catch {
                // Tapping the error view shows loading again and retries the request
                layout.showError {
                    // Resetting to loading first takes the layout out of the error state, so a
                    // second failure re-adds the error view instead of being skipped by showError.
                    layout.showLoading()
                    loadDetails()
                }
            }.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        version = arguments?.getString("version", null)
        // The ?: 1 covers a missing arguments Bundle, and getInt's default covers a missing key,
        // so type is 1 in both cases.
        type = arguments?.getInt("type", 1) ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The lateinit layout must be assigned here before onViewCreated, because loadDetails
        // dereferences it.
        layout = DetailsVersionLayout(requireContext())
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.showLoading()
        loadDetails()

        val sensorsEntity: SC_EVENT_PAGEVIEW_GENERAL = SC_EVENT_PAGEVIEW_GENERAL()
        sensorsEntity.pagetitle = "APP更新说明页"
        sensorsEntity.pageName = DetailsFragment::class.java.name
        sensorsEntity.track_sign = "ageneral.b4111.pageview.SC_EVENT_PAGEVIEW_GENERAL"
        sensorsEntity.requirement_id = "475"
        SensorsTracker.track(sensorsEntity)
    }

    /**
     * Acts as a map over the upstream flow, emitting only the data of each VersionDetailsWrap.
     */
    private class VersionDetailsFlow constructor(private val flow: Flow<VersionDetailsWrap>) :
        Flow<VersionDetails> {
        override suspend fun collect(collector: FlowCollector<VersionDetails>) {
            flow.collect(VersionDetailsCollector(collector))
        }
    }

    private class VersionDetailsCollector constructor(private val collector: FlowCollector<VersionDetails>) :
        FlowCollector<VersionDetailsWrap> {
        override suspend fun emit(value: VersionDetailsWrap) {
            collector.emit(value.data)
        }
    }
}
