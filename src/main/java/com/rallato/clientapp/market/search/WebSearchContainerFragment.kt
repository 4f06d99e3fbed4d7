package com.rallato.clientapp.market.search

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.rallato.client.webview.PureFragment
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.container.search.CommonSearchViewModel

/**
 * Result page of a web search (qzd://app/search/web): shows the page at "searchUrl" and reloads it
 * with the key each time the search box above submits one (query parameter "searchKey").
 */
class WebSearchContainerFragment : Fragment() {

    private val searchUrl: String get() = arguments?.getString("searchUrl").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fixed id, so the restored page finds its container after a recreation or when the view
        // is rebuilt from the back stack.
        return FrameLayout(requireContext()).apply { id = R.id.web_search_page_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentByTag(TAG_PAGE) == null) {
            childFragmentManager.beginTransaction()
                .add(view.id, PureFragment.newInstance(searchUrl), TAG_PAGE)
                .commitNowAllowingStateLoss()
        }
        val parent = parentFragment ?: return
        ViewModelProvider(parent)[CommonSearchViewModel::class.java].observeEvent(viewLifecycleOwner) { event ->
            val page = childFragmentManager.findFragmentByTag(TAG_PAGE) as? PureFragment ?: return@observeEvent
            page.openPage(Uri.parse(searchUrl).buildUpon().appendQueryParameter("searchKey", event.searchKey).build().toString())
        }
    }

    private companion object {
        const val TAG_PAGE = "webSearchPage"
    }
}
