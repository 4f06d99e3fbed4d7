/*
 * Holds the option lists for a policy filter screen as LiveData, one list per filter group. The
 * constructor fills the level and subsidy lists from fixed entries. It then fills either a
 * document-type list or an industry list and a year list, chosen by tag. loadConfigList fetches a
 * project list in the background, and FilterListFlow and FilterListCollector wrap each response so
 * the emitted list starts with a preselected 不限 entry.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.debug.UrlConfig
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.search.bridge.policyhome.bean.FilterProject
import com.rallato.clientapp.search.bridge.policyhome.bean.WrapFilterProject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

/**
 * Only a tag of exactly "tag_new_policy_xx" fills typeData; any other tag fills industryData and
 * yearData instead, and the pair left unfilled keeps a null value.
 */
class PolicyFilterViewModel(private val tag: String) : ViewModel() {

    /**
     * Written only by loadConfigList and read through resultAlias; it holds the fetched projects,
     * or a lone 不限 entry after a failed request.
     */
    private val resultData = MutableLiveData<List<FilterProject>>()

    private val levelLiveData = MutableLiveData<List<FilterProject>>()
    val levelData: MutableLiveData<List<FilterProject>> = levelLiveData

    private val subsidyLiveData = MutableLiveData<List<FilterProject>>()
    val subsidyData: MutableLiveData<List<FilterProject>> = subsidyLiveData

    private val typeLiveData = MutableLiveData<List<FilterProject>>()
    val typeData: MutableLiveData<List<FilterProject>> = typeLiveData

    private val industryLiveData = MutableLiveData<List<FilterProject>>()
    val industryData: MutableLiveData<List<FilterProject>> = industryLiveData

    //年份
    private val yearLiveData = MutableLiveData<List<FilterProject>>()
    val yearData: MutableLiveData<List<FilterProject>> = yearLiveData

    /**
     * Points to the same object as resultData, so observers of this alias see every update.
     */
    val resultAlias: MutableLiveData<List<FilterProject>> = resultData


    init {
        // Only launches the request, so it returns before the fixed lists below are set; its
        // result arrives later on viewModelScope.
        loadConfigList()
        val array = arrayOf(
            FilterProject(null, "不限").apply { isSelect = true },
            FilterProject(null, "国家级"),
            FilterProject(null, "省级"),
            FilterProject(null, "市级"),
            FilterProject(null, "区级")
        )
        // Only the first entry is preselected, and every entry here passes null as its first
        // argument.
        levelLiveData.value = array.asList()


        val array2 = arrayOf(
            FilterProject(null, "全部补贴").apply {
                isSelect = true
            },
            FilterProject("6", "人才奖励"),
            FilterProject("7", "税收优惠"),
            FilterProject("3", "荣誉奖励"),
            FilterProject("1", "研发补贴"),
            FilterProject("2", "资产补贴"),
            FilterProject("4", "资质奖励"),
            FilterProject("5", "融资补贴"),
            FilterProject("8", "其他补贴")
        )
        // After the preselected first entry, each subsidy passes a numeric code string as its
        // first argument; the list order does not follow those codes.
        subsidyLiveData.value = array2.asList()


        if (tag == "tag_new_policy_xx") {
            val typeList = arrayOf(
                FilterProject(null, "不限").apply {
                    isSelect = true
                },
                FilterProject("1", "申报通知"),
                FilterProject("2", "立项公示"),
                FilterProject("3", "奖励文件"),
                FilterProject("13", "产业规划"),
                FilterProject("4", "政策资讯"),
                FilterProject("5", "财税法规"),
                FilterProject("14", "法律法规")
            )
            typeLiveData.value = typeList.asList()
        } else {
            //产业
            val industryTitle = "国家高新技术企业，国家级专精特新小巨人企业，省级专精特新企业，市级专精特新企业，科技小巨人企业，科技型中小企业，省级科学技术奖，市级科学技术奖，省级企业技术中心，市级企业技术中心，省级研发中心，市级研发中心，隐形冠军企业，两化融合示范企业，知识产权示范企业，知识产权优势企业"
            val industryList = arrayListOf<FilterProject>()
            // Splits on the full-width comma "，", so the 16 names become 16 entries, none of them
            // preselected.
            industryTitle.split("，").forEach { industryItem ->
                industryList.add(FilterProject(null, industryItem))
            }
            industryLiveData.value = industryList

            //年份
            val titleList = ArrayList<FilterProject>()
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            titleList.add(FilterProject(null, "不限"))
            titleList.add(FilterProject("", "$currentYear"))
            // Each pass moves the calendar back one year, so for current year Y the list reads 不限,
            // Y, Y-1 … Y-9: eleven entries in all.
            repeat(9) {
                calendar.add(Calendar.YEAR, -1)
                val year = calendar.get(Calendar.YEAR)
                titleList.add(FilterProject("", "$year"))
            }
            yearLiveData.value = titleList
        }
    }

    fun loadConfigList() {
        // Builds a JSON body with "key" and "group" fields and posts it to the dictionary config
        // path.
        val jsonType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val params = JSONObject()
        params.put("key", "search_enterprise_project")
        params.put("group", "pc")
        val requestBody = RequestBody.create(jsonType, params.toString())
        val flowForResult = createApi().postBody(
            UrlConfig.buildBffPath("dictionary/getConfigList"), requestBody
        ).asSafeFlow(WrapFilterProject::class.java)
        // flowOn moves only the request and the wrapping onto IO; onEach and catch run in
        // viewModelScope on the main thread, which is why resultData.value can be set directly.
        FilterListFlow(flowForResult).flowOn(Dispatchers.IO)
            .onEach {
                resultData.value = it
            }.catch {
                val firstResult = arrayOf(
                    FilterProject(null, "不限").apply {
                        isSelect = true
                    }
                )
                resultData.value = firstResult.asList()
            }
            .launchIn(viewModelScope)
    }


    /**
     * Adapts the response flow into a list flow by passing each upstream WrapFilterProject through
     * FilterListCollector.
     */
    private class FilterListFlow(private val flow: Flow<WrapFilterProject>) : Flow<ArrayList<FilterProject>> {
        override suspend fun collect(collector: FlowCollector<ArrayList<FilterProject>>) {
            flow.collect(FilterListCollector(collector))
        }
    }

    private class FilterListCollector(private val collector: FlowCollector<ArrayList<FilterProject>>) : FlowCollector<WrapFilterProject> {
        /**
         * Builds a new list per response, with the preselected 不限 entry first and then value.data
         * in server order; a response with 3 projects becomes 4 entries.
         */
        override suspend fun emit(value: WrapFilterProject) {
            val list = arrayListOf<FilterProject>()
            list.add(
                FilterProject(null, "不限").apply {
                    isSelect = true
                }
            )
            list.addAll(value.data)
            collector.emit(list)
        }
    }
}
