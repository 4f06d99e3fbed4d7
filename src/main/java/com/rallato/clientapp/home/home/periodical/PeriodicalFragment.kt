/*
 * Shows recommended periodical items in a full-screen RecyclerView that is built in code and
 * filled lazily. When lazyLoad runs, the adapter shows its loading state and the presenter is
 * asked for data, which comes back through showItems or showError. After items are set, a
 * TabChildReport reads the adapter's list and reports the items currently on screen.
 */
package com.rallato.clientapp.home.home.periodical

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LoginProvider
import app.placeholder.LoginItem
import app.search.PeriodicalPresenter
import app.search.Presenter
import app.search.PeriodicalView
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.home.home.TabChildReport
import com.rallato.clientapp.home.home.decoration.ItemDecoration
import com.rallato.clientapp.home.home.decoration.LoginDecoration
import com.rallato.clientapp.home.home.decoration.StateAdapter
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 千企千面-期刊推荐
 */
class PeriodicalFragment : LazyFragment(), PeriodicalView {

    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned only in setPresenter, and loadData reads it, so setPresenter must have run before
     * the first lazyLoad or the lateinit access throws.
     */
    private lateinit var presenter: Presenter
    private lateinit var adapter: StateAdapter
    private lateinit var report: TabChildReport

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This RecyclerView is the fragment's whole view, and onViewCreated casts the view back to
        // RecyclerView, so the two must stay in step.
        return RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemDecoration(context))
            addItemDecoration(LoginDecoration(context))
            clipChildren = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view as RecyclerView

        // The presenter is given this view but not stored here; the field is filled only when
        // setPresenter is called.
        PeriodicalPresenter(this)
        adapter = StateAdapter()
        recyclerView.adapter = adapter

        // The item lambda reads adapter.datas each time it is invoked, so reports see the list as
        // it is then, not as it was at creation.
        report = TabChildReport(
            recyclerView,
            { getItems() },
            this.view,
            {
                SC_EVENT_00078().apply {
                    requirement_id = "539"
                    track_sign = "ageneral.b2090.c4678.show.SC_EVENT_00078"
                    moduleName = "期刊文献"
                    pageTitle = "APP首页"
                    pageName = requireActivity().javaClass.name
                }
            }
        )
    }

    override fun lazyLoad() {
        loadData()
    }

    private fun loadData() {
        with(adapter) {
            showLoading()
            presenter.get()
        }
    }

    override fun setPresenter(presenter: Presenter) {
        this.presenter = presenter
    }

    override fun showError(msg: String) {
        adapter.showError { retryLoad() }
    }

    override fun showItems(data: List<HolderMetaDataProvider>) {
        // Called before the empty check, so an empty result also sets the loaded flag.
        setLoaded(true)
        // Empty data shows the empty state and returns early, which leaves the old datas in place
        // and skips the login item and the exposure report.
        if (data.isEmpty()) {
            adapter.showEmpty()
            return
        }
        // The list is replaced rather than appended to, so a retry does not duplicate items.
        adapter.datas.clear()
        adapter.datas.addAll(data)
        adapter.notifyDataSetChanged()
        // Only logged-out users get the extra login item, and it is added after the loaded data is
        // in place.
        if(!LoginProvider.isLoggedIn){
            with(adapter){
                addLoginBean(
                    LoginItem().apply {
                        text = "APP\u9996\u9875-\u5343\u4f01\u5343\u9762-\u671f\u520a\u63a8\u8350\u9891\u9053-\u67e5\u770b\u66f4\u591a"
                    }
                )
            }

        }
        // Posting runs the report on a later main-thread turn, after the data change has had a
        // chance to lay out.
        recyclerView.post {
            reportExposure()
        }
    }

    /**
     * Retrying goes back through lazyLoad, so the loading state is shown again before the
     * presenter is asked.
     */
    private fun retryLoad() {
        lazyLoad()
    }


    private fun reportExposure() {
        // The posted call can run after the view is gone, and this check skips reporting in that
        // case.
        if (view != null) {
            report.reportVisibleItems()
        }
    }

    private fun getItems(): List<Any> {
        return adapter.datas
    }
}
