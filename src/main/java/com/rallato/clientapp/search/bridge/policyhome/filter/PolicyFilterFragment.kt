/*
 * Builds a policy filter panel that keeps a JSON request-parameter object in step with the user's
 * choices and hands it to the parent fragment after every change. Region, industry, department and
 * date choices live in activity-scoped view models looked up by `key`. They are edited in child
 * fragments laid over android.R.id.content. Chip-style options come from a PolicyFilterViewModel
 * scoped to the parent fragment. Each handler removes its old keys from params, writes the new
 * ones, then calls notifyListener, which shows loading until the parent answers through onCount or
 * onRequest. Whether key equals "tag_new_policy_xx" decides the parameter names and shapes for
 * several filters.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import amount.ActionListener
import amount.padWithZeros
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.calendar.CalendarDate
import app.util4.ToastUtils
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionChoiceFragment
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.policy.department.DepartmentFilterStore
import com.rallato.clientapp.container.global.home.channel.policy.department.DepartmentFragment
import com.rallato.clientapp.container.global.home.channel.policy.department.DepartmentViewModel
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department
import com.rallato.clientapp.container.global.home.channel.policy.industry.Industry2Fragment
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustrySelector
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.policy.toRegionLevel
import com.rallato.clientapp.container.global.home.channel.stand.date.DataViewModel
import com.rallato.clientapp.container.global.home.channel.stand.date.DateChoice
import com.rallato.clientapp.container.global.home.channel.stand.date.DateFragment
import com.rallato.clientapp.search.bridge.policyhome.bean.FilterProject
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat

/**
 * 政策筛选面板。
 *
 * 聚合地区、行业、部门、日期及热点/等级/文件类型/资助类型/荣誉/年份等筛选项，
 * 选项变化时更新请求参数，并通过 [OnPolicyFilterListener] 回传给父 Fragment。
 */
class PolicyFilterFragment : Fragment(), PolicyFilterCallback {

    /**
     * Both layouts are assigned in onViewCreated, so every handler and callback that reads them
     * must run after the view exists.
     */
    private lateinit var childLayout: PolicyFilterChildLayout
    private lateinit var layout: PolicyFilterLayout

    /** 筛选类型键，同时作为各共享 ViewModel 的实例键与子面板 tag。 */
    private lateinit var key: String

    /** 底部数量文本的初始值。 */
    private var num: Int = 0

    /** 当前筛选请求参数，每次选项变化就地增删后回传父 Fragment。 */
    private lateinit var params: JSONObject

    /** 最近一次回传的结果数量。 */
    private var resultCount: Int = 0

    /**
     * Formats release-time bounds with milliseconds and a numeric zone offset such as +0800; only
     * date-to-text formatting is done here.
     */
    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") }

    // 地区 / 行业用 Activity 作用域的共享 ViewModel。
    private val regionViewModel: RegionViewModel by activityViewModels()
    private val industryViewModel: IndustryViewModel by activityViewModels()

    // 筛选项数据来自父 Fragment 作用域的 PolicyFilterViewModel。
    private val policyFilterViewModel: PolicyFilterViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { createPolicyFilterFactory() },
    )

    // 部门 / 日期同样用 Activity 作用域的 ViewModel。
    private val departmentViewModel: DepartmentViewModel by activityViewModels()
    private val dataViewModel: DataViewModel by activityViewModels()

    /**
     * Lazy so that `key` is read on first use, after onCreate has assigned it; touching these
     * before onCreate would hit an uninitialized lateinit.
     */
    private val regionSelection: RegionSelection by lazy { regionViewModel.getSelection(key) }
    private val industrySelector: IndustrySelector by lazy { industryViewModel.getInnerViewModel(key) }
    private val departmentStore: DepartmentFilterStore by lazy { departmentViewModel.selection }
    private val dateChoice: DateChoice by lazy { dataViewModel.choiceFor(key) }

    /**
     * The initializer runs only when the parent's store has no PolicyFilterViewModel yet; an
     * existing instance is returned as is, with whatever key it was built with.
     */
    private fun createPolicyFilterFactory(): ViewModelProvider.Factory = viewModelFactory {
        initializer { PolicyFilterViewModel(key) }
    }

    interface OnPolicyFilterListener {
        /** 筛选参数变化后回传最新参数。 */
        fun onFilterChanged(params: JSONObject)
    }

    /**
     * Reads the arguments set by newInstance: a missing key becomes an empty string, a missing num
     * 0 and missing params an empty object; text that is not a JSON object makes JSONObject throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = arguments?.getString("key").orEmpty()
        num = arguments?.getInt("num", 0) ?: 0
        val json = arguments?.getString("params")
        params = if (json != null) JSONObject(json) else JSONObject()
    }

    /**
     * The view is built in code, and onViewCreated casts it back to PolicyFilterLayout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = PolicyFilterLayout(requireContext(), key)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout = view as PolicyFilterLayout
        childLayout = layout.policyChildLayout
        layout.bottomView.numTextView.text = num.toString()
        // The count handed in is the tab's current total: no request is pending when the panel opens.
        layout.bottomView.showLoading = false
        bindListeners()

        // Each observer replaces one chip group's data on every emission; tying them to
        // viewLifecycleOwner stops updates once the view is destroyed.
        policyFilterViewModel.resultAlias.observe(viewLifecycleOwner) { childLayout.hotLayout.data = it }
        policyFilterViewModel.levelData.observe(viewLifecycleOwner) { childLayout.levelLayout.data = it }
        // Labels are filled from the shared selections, so a reopened panel shows choices made
        // earlier in the same activity.
        syncCity()
        syncIndustryLabel()
        policyFilterViewModel.subsidyData.observe(viewLifecycleOwner) { childLayout.subsidyTypeLayout.data = it }
        policyFilterViewModel.typeData.observe(viewLifecycleOwner) {
            // The file-type, honor, year and date rows are nullable, and safe calls skip them when
            // the layout has none.
            childLayout.fileTypeLayout?.setFileTYpe(true)
            childLayout.fileTypeLayout?.data = it
        }
        policyFilterViewModel.industryData.observe(viewLifecycleOwner) { childLayout.honorView?.data = it }
        policyFilterViewModel.yearData.observe(viewLifecycleOwner) { childLayout.yearChoiceView?.data = it }
        // LiveData hands a new observer its latest value if one is set, so opening the panel can
        // already run onDateRangeChanged and notify the parent.
        dataViewModel.keyLiveData.observe(viewLifecycleOwner) { onDateRangeChanged() }
    }

    /**
     * The parent reports the count for the latest params; it is stored and shown, and the loading
     * state is cleared.
     */
    override fun onCount(num: Int) {
        resultCount = num
        layout.bottomView.numTextView.text = num.toString()
        layout.bottomView.showLoading = false
    }

    /**
     * On a failed request the count falls back to "0" and loading is cleared, so the panel does
     * not stay in its loading state.
     */
    override fun onRequest(msg: String, requestParams: JSONObject) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), "数据获取失败！！")
        layout.bottomView.numTextView.text = "0"
        layout.bottomView.showLoading = false
    }

    // ---- 事件绑定 ----

    private fun bindListeners() {
        // Confirm only closes the panel; params were already sent with each change.
        layout.bottomView.confirmButton.setOnClickListener { dismiss() }
        layout.bottomView.restButton.setOnClickListener { resetAll() }

        // The region picker returns the display text, which applyCity shows before rebuilding the
        // region parameters from regionSelection.
        childLayout.city.setOnClickListener {
            showChild(
                RegionChoiceFragment.newInstance(key, 1) { _, text ->
                    applyCity(text)
                },
            )
        }
        childLayout.industry.setOnClickListener {
            val child = Industry2Fragment.create(key, 1) {
                applyIndustry()
            }
            showChild(child)
        }
        childLayout.department.setOnClickListener {
            // Scopes the department list to the current region: each code is added only when
            // present, and grade only when params holds a non-empty "level".
            val region = JSONObject().apply {
                regionSelection.getProvinceId()?.let { put("provinceCode", it) }
                regionSelection.getCityId()?.let { put("cityCode", it) }
                regionSelection.getCountryId()?.let { put("countyCode", it) }
            }
            val level = params.optString("level").takeIf { it.isNotEmpty() }
            level?.let { region.put("grade", it) }
            showChild(DepartmentFragment.newInstance(region, 1) { applyDepartment() })
        }
        // Both date fields open the same picker; its result arrives through the keyLiveData
        // observer, not a callback.
        childLayout.filterData?.startView?.setOnClickListener {
            showChild(DateFragment.newInstance(key, 1))
        }
        childLayout.filterData?.endView?.setOnClickListener {
            showChild(DateFragment.newInstance(key, 1))
        }

        // 各筛选项选中后更新 params 并通知父 Fragment。
        childLayout.levelLayout.onFilterItemStateChange = { onLevelSelected(it) }
        childLayout.hotLayout.onFilterItemStateChange = { onHotSelected(it) }
        childLayout.fileTypeLayout?.onFilterItemStateChange = { onFileTypeSelected(it) }
        childLayout.subsidyTypeLayout.onFilterItemStateChange = { it -> onSubsidySelected(it) }
        childLayout.honorView?.onFilterItemStateChange = { it -> onHonorSelected(it) }
        childLayout.yearChoiceView?.onFilterItemStateChange = { it -> onYearSelected(it) }
    }

    private fun onLevelSelected(data: FilterProject) {
        // For "tag_new_policy_xx" the value goes under "level", otherwise "projectGrade"; a null
        // project_name becomes "" before toRegionLevel.
        val paramKey = if (key == "tag_new_policy_xx") "level" else "projectGrade"
        params.remove(paramKey)
        params.put(paramKey, data.project_name.orEmpty().toRegionLevel())
        notifyListener()
    }

    /**
     * The old key is always removed, so a chip with a null project_id clears this filter.
     */
    private fun onHotSelected(data: FilterProject) {
        val paramKey = if (key == "tag_new_policy_xx") "projectId" else "hotProjectId"
        params.remove(paramKey)
        data.project_id?.let { params.put(paramKey, it) }
        notifyListener()
    }

    private fun onFileTypeSelected(data: FilterProject) {
        params.remove("dataType")
        data.project_id?.let { params.put("dataType", it) }
        notifyListener()
    }

    private fun onSubsidySelected(data: FilterProject) {
        // Branches on childLayout.type rather than key: one key gets the bare id, the other a
        // one-element array, e.g. "3" becomes ["3"].
        if (childLayout.type == "tag_new_policy_xx") {
            params.remove("projectEightTypeMapping")
            data.project_id?.let { params.put("projectEightTypeMapping", it) }
        } else {
            params.remove("projectTypeNew")
            data.project_id?.let { params.put("projectTypeNew", JSONArray().put(it)) }
        }
        notifyListener()
    }

    private fun onHonorSelected(data: FilterProject) {
        // Rebuilds the list from every selected honor chip, not only the tapped one: with chips A
        // and B selected it writes ["A","B"], and with none selected the key stays removed.
        params.remove("projectKeywords")
        val honors = JSONArray()
        childLayout.honorView?.data?.filter { it.isSelect }?.forEach { honors.put(it.project_name) }
        if (honors.length() > 0) {
            params.put("projectKeywords", honors)
        }
        notifyListener()
    }

    private fun onYearSelected(data: FilterProject) {
        params.remove("year")
        // Presence is tested on project_id, but the value written is project_name.
        if (data.project_id != null) {
            params.put("year", data.project_name)
        }
        notifyListener()
    }

    private fun onDateRangeChanged() {
        // Returns without notifying when the layout has no date row.
        val filterData = childLayout.filterData ?: return
        // Labels use beginDay/endDay while params use beginDate/endDate; a cleared bound removes
        // its key.
        filterData.startView.text = dateChoice.beginDay?.let { formatCalendarDate(it) }
        filterData.endView.text = dateChoice.endDay?.let { formatCalendarDate(it) }
        params.remove("releaseTimeStart")
        params.remove("releaseTimeEnd")
        dateChoice.beginDate?.let { params.put("releaseTimeStart", dateFormat.format(it)) }
        dateChoice.endDate?.let { params.put("releaseTimeEnd", dateFormat.format(it)) }
        notifyListener()
    }

    /**
     * Builds year-month-day text, e.g. month 3 and day 7 become "03" and "07".
     */
    private fun formatCalendarDate(date: CalendarDate): String =
        "${date.month.year}-${formatTwoDigits(date.month.month)}-${formatTwoDigits(date.day)}"

    private fun formatTwoDigits(value: Int): String = if (value > 9) "$value" else "0$value"

    /** 参数变化后显示加载状态并通知父 Fragment。 */
    private fun notifyListener() {
        // The parent must implement OnPolicyFilterListener or the cast throws; the same params
        // object is passed each time and is changed in place afterwards.
        layout.bottomView.showLoading = true
        (parentFragment as OnPolicyFilterListener).onFilterChanged(params)
    }

    /**
     * Clears the shared region, industry and department stores, the date only for
     * "tag_new_policy_xx", and the chips; a fresh empty params object is then sent to the parent.
     */
    private fun resetAll() {
        regionSelection.clearAll()
        industrySelector.reset()
        departmentStore.reset()
        if (key == "tag_new_policy_xx") dataViewModel.clearChoice(key)
        childLayout.clearFilters()
        params = JSONObject()
        syncCity()
        notifyListener()
    }

    // ---- 子 Fragment（地区 / 行业 / 部门 / 日期）----

    private fun showChild(target: Fragment) {
        // Using key as the tag keeps at most one child per key in the activity's manager, because
        // the old one is removed in the same transaction; commitNowAllowingStateLoss runs
        // synchronously and does not throw after state is saved.
        val tag = key
        val old = requireActivity().supportFragmentManager.findFragmentByTag(tag)
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        old?.let { transaction.remove(it) }
        transaction.add(android.R.id.content, target, tag)
        transaction.commitNowAllowingStateLoss()
    }

    // ---- 选中状态应用 ----

    private fun applyCity(text: String?) {
        // For "tag_new_policy_xx" the codes and names are written as flat keys; other keys get one
        // object inside an areaDTO array.
        childLayout.city.setValueText(text)
        if (key == "tag_new_policy_xx") {
            params.remove("provinceCode")
            params.remove("provinceName")
            params.remove("cityCode")
            params.remove("cityName")
            params.remove("countyCode")
            params.remove("countyName")
            // 省、市、区逐级写入，上一级缺失时不再写下一级。
            regionSelection.selectedProvince?.id?.takeIf { it.isNotBlank() }?.let { provinceCode ->
                params.put("provinceCode", provinceCode)
                params.put("provinceName", regionSelection.selectedProvince?.name)
                regionSelection.selectedCity?.id?.takeIf { it.isNotBlank() }?.let { cityCode ->
                    params.put("cityCode", cityCode)
                    params.put("cityName", regionSelection.selectedCity?.name)
                    regionSelection.selectedDistrict?.id?.takeIf { it.isNotBlank() }?.let { countyCode ->
                        params.put("countyCode", countyCode)
                        params.put("countyName", regionSelection.selectedDistrict?.name)
                    }
                }
            }
        } else {
            // Province, city and county are added level by level, e.g. province and city without a
            // district give [{provinceCode, provinceName, cityCode, cityName}]; with no province,
            // areaDTO stays removed.
            params.remove("areaDTO")
            val dto = JSONArray()
            val obj = JSONObject()
            regionSelection.selectedProvince?.takeIf { !it.id.isNullOrBlank() }?.let { province ->
                obj.put("provinceCode", province.id)
                obj.put("provinceName", province.name)
                regionSelection.selectedCity?.takeIf { !it.id.isNullOrBlank() }?.let { city ->
                    obj.put("cityCode", city.id)
                    obj.put("cityName", city.name)
                    regionSelection.selectedDistrict?.takeIf { !it.id.isNullOrBlank() }?.let { district ->
                        obj.put("countyCode", district.id)
                        obj.put("countyName", district.name)
                    }
                }
            }
            if (obj.length() > 0) {
                dto.put(obj)
                params.put("areaDTO", dto)
            }
        }
        notifyListener()
    }

    private fun applyDepartment() {
        // Reads the saved selection under 1; a missing entry or a non-Department value leaves dept
        // null, which removes the department parameter, and the label prefers categoryName.
        val dept = departmentStore.getSavedSelections()[1] as? Department
        childLayout.department.setValueText(dept?.categoryName ?: dept?.departmentName)
        if (key == "tag_new_policy_xx") {
            params.remove("departmentIds")
            dept?.let { params.put("departmentIds", JSONArray().put(it.departmentId)) }
        } else {
            params.remove("departmentId")
            dept?.let { params.put("departmentId", it.departmentId) }
        }
        notifyListener()
    }

    private fun applyIndustry() {
        childLayout.industry.setValueText(industrySelector.selectedIndustryName ?: "选择行业")
        if (key == "tag_new_policy_xx") {
            // The loop stops at the first missing level or blank code, so the written codes stay
            // contiguous: levels 1 and 2 set with level 3 null give industryCode1, industryCode2
            // and two names in industryMappingWords.
            listOf("industryCode1", "industryCode2", "industryCode3", "industryCode4", "industryMappingWords")
                .forEach { params.remove(it) }
            val dto = JSONArray()
            for (i in 0..3) {
                val industry = industrySelector.levelList[i] ?: break
                val code = industry.industry_code?.takeIf { it.isNotBlank() } ?: break
                params.put("industryCode${i + 1}", code.padWithZeros())
                dto.put(industry.industry_name)
            }
            if (dto.length() > 0) {
                params.put("industryMappingWords", dto)
            }
        } else {
            // Here each level's padded code becomes a one-element array, and its name goes under
            // the matching industryName key.
            listOf(
                "industryCode1", "industryCode2", "industryCode3", "industryCode4",
                "industryName1", "industryName2", "industryName3", "industryName4",
            ).forEach { params.remove(it) }
            for (i in 0..3) {
                val industry = industrySelector.levelList[i] ?: break
                val code = industry.industry_code?.takeIf { it.isNotBlank() } ?: break
                params.put("industryCode${i + 1}", JSONArray().put(code.padWithZeros()))
                params.put("industryName${i + 1}", industry.industry_name)
            }
        }
        notifyListener()
    }

    private fun syncCity() {
        childLayout.city.setValueText(regionSelection.getDisplayName())
    }

    private fun syncIndustryLabel() {
        // With no first level, the label falls back to industryName2 and then industryName1;
        // otherwise it shows the selected name or the placeholder.
        val firstIndustry = industrySelector.firstLevel
        if (firstIndustry == null) {
            childLayout.industry.setValueText(industrySelector.industryName2 ?: industrySelector.industryName1)
            return
        }
        childLayout.industry.setValueText(industrySelector.selectedIndustryName ?: "选择行业")
    }

    /**
     * Looks for an ActionListener on the parent, then on the grandparent; if neither has one,
     * nothing happens.
     */
    private fun dismiss() {
        (parentFragment as? ActionListener ?: (parentFragment?.parentFragment as? ActionListener))?.onCancel()
    }

    companion object {
        /** 创建筛选面板实例。 */
        fun newInstance(key: String, num: Int, params: String): PolicyFilterFragment =
            PolicyFilterFragment().apply {
                // The params string must be JSON object text, since onCreate parses it with
                // JSONObject.
                arguments = bundleOf(
                    "key" to key,
                    "num" to num,
                    "params" to params,
                )
            }
    }
}
