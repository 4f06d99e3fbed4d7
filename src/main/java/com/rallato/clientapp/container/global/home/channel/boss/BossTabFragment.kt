/*
 * Drives the boss tab of a search results screen. Its region and industry filter heads open picker
 * fragments in filter_content, and the chosen values become request parameters for the list. Both
 * selections live in activity-scoped view models under the key "boss", so the pickers and this
 * fragment work on the same selection objects. Picker callbacks update the head labels, reset
 * paging and reload the list, while a data refresh puts everything back to its defaults. Before a
 * head's action runs, it goes through a login check.
 */
package com.rallato.clientapp.container.global.home.channel.boss

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.config.LoginProvider
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.container.global.home.channel.GlobalHomeSubSearchFragment
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.boss.view.BossFilterHeadLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.industry.IndustryFragment
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryLevelSelector
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionChoiceFragment
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.filter.FilterHeadView
import org.json.JSONObject

class BossTabFragment : GlobalHomeSubSearchFragment(), RegionChoiceFragment.RegionPickerListener,
    IndustryFragment.ParentCallback {

    private lateinit var filterHeadLayout: BossFilterHeadLayout
    private lateinit var appBarLayout: AppBarLayout

    /**
     * Scoped to the activity, not this fragment, so the selections outlive picker swaps and any
     * fragment of the activity asking with the same key gets the same instance.
     */
    private val regionViewModel by viewModels<RegionViewModel>(
        ownerProducer = { requireActivity() },
        factoryProducer = null
    )

    private val industryViewModel by viewModels<IndustryViewModel>(
        ownerProducer = { requireActivity() },
        factoryProducer = null
    )

    /**
     * Key under which both view models keep this tab's selections; it is also passed to each
     * picker.
     */
    private val tabKey = "boss"

    /**
     * Lazy, so the activity-scoped view model is only touched on first use, once the fragment is
     * attached.
     */
    private val regionController: RegionSelection by lazy {
        regionViewModel.getSelection(tabKey)
    }

    private val industryController: IndustryLevelSelector by lazy {
        industryViewModel.getOrCreateChoice(tabKey)
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_global_home_sub_search_tab_boss
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        appBarLayout = rootView.findViewById(R.id.app_bar)
        filterHeadLayout = rootView.findViewById(R.id.filterLayout)

    }

    override fun initListener() {
        super.initListener()
        // Each head gets a login gate and a listener that shows or removes its picker as the head
        // expands or collapses.
        bindLoginInterceptor(filterHeadLayout.getAddressHeadView())

        filterHeadLayout.getAddressHeadView().onStateChangeListener = { expanded ->
            onRegionStateChanged(expanded)
        }
        bindLoginInterceptor(filterHeadLayout.getIndustryHeadView())
        filterHeadLayout.getIndustryHeadView().onStateChangeListener = { expanded ->
            onIndustryStateChanged(expanded)
        }


    }

    private fun onRegionStateChanged(expanded: Boolean) {
        // The show and remove calls must use the same tag, because removeChildFragment finds the
        // fragment by it.
        val tag = RegionChoiceFragment.Companion::class.java.simpleName
        if (expanded) {
            showChildFragment(tag, RegionChoiceFragment.newInstance(tabKey))
        } else {
            removeChildFragment(tag)
        }

    }

    /**
     * A null name shows the "全国" label and clears the selected state. An empty string also clears
     * it but leaves the label blank.
     */
    override fun onRegionSelected(name: String?) {
        filterHeadLayout.getAddressHeadView().tvName.text = name ?: "全国"
        filterHeadLayout.getAddressHeadView().setSelect(!name.isNullOrEmpty())
        pagingHelper.reset()
        startRefreshMessage()

    }


    private fun onIndustryStateChanged(expanded: Boolean) {
        val tag = IndustryFragment::class.java.simpleName
        if (expanded) {
            showChildFragment(tag, IndustryFragment.createInstance(tabKey))
        } else {
            removeChildFragment(tag)
        }
    }

    /**
     * commitNow finishes the removal before returning, and AllowingStateLoss lets it run even
     * after state was saved.
     */
    private fun removeChildFragment(tag: String) {
        childFragmentManager.findFragmentByTag(tag)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * Replace swaps out whatever picker fills filter_content, so only one picker shows at a time.
     * Both controllers are updated on every open, whichever picker it is.
     */
    private fun showChildFragment(tag: String, fragment: Fragment) {
        regionController.applySelection()
        industryController.selectFromLevels()
        childFragmentManager.beginTransaction()
            .replace(R.id.filter_content, fragment, tag)
            .commitNowAllowingStateLoss()
    }

    /**
     * Only the address head is collapsed here; the industry head is collapsed from
     * onSelectionFinished and onSelectionReset.
     */
    override fun dismiss() {
        filterHeadLayout.getAddressHeadView().collapseIfExpanded()
    }


    override fun onSelectionFinished() {
        filterHeadLayout.getIndustryHeadView().collapseIfExpanded()
    }

    /**
     * Example: levels with codes [A, B, empty] make level B the active one, and its name becomes
     * the label. If no level has a code, the name is null, the label reads "全部行业" and the head is
     * unselected.
     */
    override fun onSelectionReset() {
        val levels = industryController.levels
        if (levels.isEmpty()) return

        val view = filterHeadLayout.getIndustryHeadView()
        // Deepest level that carries a code, falling back to the last entry
        val active = levels.lastOrNull { !it?.industry_code.isNullOrEmpty() } ?: levels.last()
        val name = active?.takeIf { !it.industry_code.isNullOrEmpty() }?.industry_name

        view.setSelect(!name.isNullOrEmpty())
        view.collapseIfExpanded()
        pagingHelper.reset()
        startRefreshMessage()
        view.tvName.text = name ?: "全部行业"
    }

    override fun showChannelList(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParams: JSONObject?
    ) {
        super.showChannelList(commonListWrapBean, isNeedReport, searchKey, requestParams)
        // Only the first page sets visibility. The filter bar is hidden when the list is empty or
        // starts with a SuggestSearchKey and no filter is selected. While any filter is active it
        // stays visible.
        if (pagingHelper.isFirstPage()) {
            val address = filterHeadLayout.getAddressHeadView().isSelect()
            val industry = filterHeadLayout.getIndustryHeadView().isSelect()
            val hasContent = commonListWrapBean.list.isNotEmpty() && (commonListWrapBean.list[0] !is SuggestSearchKey)
            if (!hasContent && !address && !industry) {
                filterHeadLayout.visibility = View.GONE
            } else {
                filterHeadLayout.visibility = View.VISIBLE
            }
        }

    }

    /**
     * A refresh removes any open picker, hides and resets the heads, and expands the app bar
     * without animation. It then resets both controllers to their defaults.
     */
    override fun onDataRefreshed() {
        super.onDataRefreshed()
        childFragmentManager.findFragmentById(R.id.filter_content)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
        filterHeadLayout.visibility = View.GONE
        filterHeadLayout.resetSelection()
        appBarLayout.setExpanded(true, false)
        industryController.selectTopIndustry()
        regionController.clearAll()
    }

    /**
     * Codes nest: a city is sent only with a province, level 2 only with level 1, and level 3 only
     * with level 2. levels is indexed 0 to 2 directly. Example: province "11", no city, codes [A,
     * "", X] give {"appBossParam":{"address_code_prov":"11","industry_code_1":"A"}}. With no keys
     * set, an empty object is returned.
     */
    override fun getRequestParams(): JSONObject {
        val boss = JSONObject()
        regionController.selectedProvince?.id?.takeIf { it.isNotBlank() }?.let {
            boss.put("address_code_prov", it)
            regionController.selectedCity?.id?.takeIf { v -> v.isNotBlank() }?.let { city ->
                boss.put("address_code_city", city)
            }
        }

        val levels = industryController.levels
        val code1 = levels[0]?.industry_code
        if (!code1.isNullOrBlank()) {
            boss.put("industry_code_1", code1)
            val code2 = levels[1]?.industry_code
            if (!code2.isNullOrBlank()) {
                boss.put("industry_code_2", code2)
                val code3 = levels[2]?.industry_code
                if (!code3.isNullOrBlank()) {
                    boss.put("industry_code_3", code3)
                }
            }
        }
        return if (boss.keys().hasNext()) {
            JSONObject().apply { put("appBossParam", boss) }
        } else {
            JSONObject()
        }
    }

    private fun bindLoginInterceptor(view: FilterHeadView) {
        view.loginInterceptor = { proceed ->
            handleLoginIntercept(proceed)
        }
    }

    /**
     * The head's pending action runs only from the login provider's callback, tagged with this
     * tab's source string.
     */
    private fun handleLoginIntercept(after: () -> Unit) {
        LoginProvider.providerHelper.requireLoginWithSource(requireContext(), "APP综合搜索_结果页_老板tab") {
            runAfterLogin(after)
        }

    }

    private fun runAfterLogin(proceed: () -> Unit) {
        proceed.invoke()
    }



}
