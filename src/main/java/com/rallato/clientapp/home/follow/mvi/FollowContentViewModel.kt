/*
 * Turns the followed-content paging API into a flat list of UI beans and publishes results, errors
 * and a page URL as one-off events on a shared flow. getFollowContent posts a JSON filter body on
 * the IO dispatcher, runs buildItems over the response and emits ClearEvent, then ItemsLoadedEvent
 * or ErrorEvent, then ResetEvent. buildItems uses getRelationship to decide whether each item
 * becomes a new row or a child of the previous row, and it flags timeline lines for each record.
 * The file-level suppression lets calls deprecated at error level compile here.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.follow.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.follow.content.FollowContentUIBean
import app.follow.content.FollowFilterMenu
import app.follow.content.FollowLevel
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.follow.bean.FollowContentHomeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class FollowContentViewModel : ViewModel() {
    /**
     * With no replay, an event emitted while nothing collects is dropped, so the screen must
     * collect before calling the loaders.
     */
    private val mutableEvents = MutableSharedFlow<ViewEvent>()
    val events = mutableEvents.asSharedFlow()

    // Flattens records into list items; items on the same dynamic level are nested as children of the previous item.
    private fun buildItems(data: FollowContentHomeBean) = mutableListOf<FollowContentUIBean>().apply {
        // Counts only top-level rows and equals the list size, so get(index - 1) is always the
        // last row added and never a child.
        var index = 0
        // Position of the first top-level row of the current record, or -1 while no record is
        // open.
        var recordPos = -1

        data.records.forEachIndexed { i, record ->
            record.modelList?.forEachIndexed { j, model ->
                model.dataModel?.forEachIndexed { k, item ->
                    item.dynamicModuleList?.forEach { dynamicModule ->
                        val bean = FollowContentUIBean().apply {
                            dynamicLabel = item.dynamicLabel
                            class1 = item.class1
                            dynamicTypeName = item.dynamicTypeName
                            class2 = item.class2
                            class1Name = item.class1Name

                            enterpriseName = model.enterprise_name
                            eid = model.eid
                            logoUrl = model.logo_url
                            url = model.url

                            year = record.year
                            time = record.time
                            // A time of the form a-b-c gives year "a年" and date "b月c日"; any other
                            // shape keeps the raw record year and leaves date at the bean's
                            // default.
                            time?.split("-")?.takeIf { it.size == 3 }?.let {
                                year = "${it[0]}年"
                                date = "${it[1]}月${it[2]}日"
                            }

                            this.dynamicModule = dynamicModule
                            viewType = dynamicModule.layout ?: 0
                            // Path of record, model and data item, such as "2-0-1", which
                            // getRelationship compares.
                            indexStr = listOf(i, j, k).joinToString("-")
                            // The comparison is only with the last top-level row, so several
                            // dynamic modules from one data item give one row followed by its
                            // children.
                            level = if (index > 0) {
                                getRelationship(get(index - 1), this)
                            } else FollowLevel.NONE
                        }

                        // Children are not counted in index and get no line flags.
                        if (index > 0 && bean.level == FollowLevel.LEVEL_DYNAMIC) {
                            if (get(index - 1).children.isNullOrEmpty()) {
                                get(index - 1).children = mutableListOf()
                            }
                            get(index - 1).children?.add(bean)
                        } else {
                            add(bean)
                            val isLast = j == (record.modelList?.size ?: 0) - 1
                            // A record opens when its first model yields a row unrelated to the
                            // previous one; if model 0 produces no rows, recordPos stays -1 and
                            // that record gets no line flags.
                            if (j == 0 && bean.level == FollowLevel.NONE) {
                                recordPos = index
                            }
                            if (isLast && recordPos != -1) {
                                if (recordPos <= index) {
                                    // Every top-level row from recordPos to the current one gets
                                    // showLine.
                                    for (x in index downTo recordPos)
                                        get(x).showLine = true
                                }
                                if (recordPos <= index) {
                                    // Walks back from the current row setting hideBottomLine and
                                    // stops after the nearest LEVEL_TIME row, or at recordPos.
                                    for (x in index downTo recordPos) {
                                        get(x).hideBottomLine = true
                                        if (get(x).level == FollowLevel.LEVEL_TIME) break
                                    }
                                }
                                // Clearing recordPos makes the marking run once per record, at its
                                // first row from the last model.
                                recordPos = -1
                            }
                            index++
                        }
                    }
                }
            }
        }
    }

    // Compares the "record-model-data" index paths of two neighbouring items.
    private fun getRelationship(pre: FollowContentUIBean, cur: FollowContentUIBean): FollowLevel {
        // For example, "0-1-2" then "0-1-3" gives LEVEL_COMPANY, "0-1-2" then "0-2-0" gives
        // LEVEL_TIME, "0-1-2" then "1-0-0" gives NONE, and identical paths give LEVEL_DYNAMIC.
        val preIndex = pre.indexStr.split("-")
        val curIndex = cur.indexStr.split("-")
        if (preIndex.size != 3 || curIndex.size != 3 || preIndex[0] != curIndex[0])
            return FollowLevel.NONE
        if (preIndex[1] != curIndex[1])
            return FollowLevel.LEVEL_TIME
        if (preIndex[2] != curIndex[2])
            return FollowLevel.LEVEL_COMPANY
        return FollowLevel.LEVEL_DYNAMIC
    }

    fun getAddFollowPageUrl() {
        // The request and mapping run on IO through flowOn, while onEach emits UrlEvent in
        // viewModelScope; the empty catch means a failed request sends no event.
        createApi().postJson(
            "/qzd-bff-app/dictionary/getConfigObject",
            mapOf("group" to "app", "key" to "add_interest_page_url")
        )
            .asSafeFlow(StringBean::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach { mutableEvents.emit(UrlEvent(it)) }
            .catch { }
            .launchIn(viewModelScope)
    }

    fun getFollowContent(filter: FollowFilterMenu = FollowFilterMenu(), page: Int, pageSize: Int = 10) {
        val json = JSONObject()
        json.put("current", page)
        json.put("pageSize", pageSize)
        json.put("useResult", 1)
        json.put("tabCode", 1)
        json.put("groupId", filter.groupId)
        json.put("class1", filter.class1)
        json.put("class2", filter.class2)
        json.put("dynamicLevel1", filter.dynamicLevel1)
        json.put("dynamicLevel2", filter.dynamicLevel2)
        json.put("timePeriod", filter.timePeriod)

        val body = json.toString()
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            body
        )
        // ClearEvent goes out before the request starts, and buildItems runs on IO. A failure
        // becomes ErrorEvent with a possibly null message. Because catch sits before onCompletion,
        // ResetEvent follows both success and failure.
        createApi().postBody("/qzd-bff-enterprise/qzd/v1/app/dynamics/pageQueryInterestDynamicsNew", requestBody)
            .asSafeFlow(FollowContentHomeBean.Wrapper::class.java)
            .map { it.data }
            .map { buildItems(it) }
            .flowOn(Dispatchers.IO)
            .onStart { mutableEvents.emit(ClearEvent) }
            .onEach { mutableEvents.emit(ItemsLoadedEvent(it)) }
            .catch { mutableEvents.emit(ErrorEvent(it.message)) }
            .onCompletion { mutableEvents.emit(ResetEvent) }
            .launchIn(viewModelScope)
    }
}
