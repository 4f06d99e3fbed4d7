/*
 * Loads the follow screen's filter data from two backend endpoints and turns it into
 * FollowFilterUIBean lists for display. Each load method posts a JSON request through createApi,
 * converts the response with assembleFlow, and emits one ViewEvent into a shared flow that the
 * screen collects through events. Any failure in the chain emits DismissEvent instead. The two
 * loads do not depend on each other, and both run in viewModelScope, so they are cancelled when
 * the ViewModel is cleared.
 */
package com.rallato.clientapp.home.follow.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.follow.content.FollowFilterUIBean
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.follow.bean.FollowFilterBean
import com.rallato.clientapp.home.follow.bean.WrapFollowFilterBean
import com.rallato.clientapp.home.follow.bean.WrapFollowFilterGroupBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class FollowFilterViewModel : ViewModel() {
    /**
     * A default MutableSharedFlow has no replay and no buffer. An event emitted while nothing is
     * collecting is lost, and emit suspends until active collectors take it.
     */
    private val mutableEvents = MutableSharedFlow<ViewEvent>()
    val events = mutableEvents.asSharedFlow()

    fun loadFilterGroupList() {
        createApi()
            .postJson(
                "/qzd-bff-app/qzd/v1/interest/queryGroup",
                mapOf(
                    "businessType" to "1",
                    "type" to "0"
                )
            )
            .asSafeFlow(WrapFollowFilterGroupBean::class.java)
            .map {
                // From here a failure in mapping or emitting reaches the catch below, which
                // emits DismissEvent instead of ListLoadedEvent.
                it.data
            }
            .map { list ->
                list.mapIndexedTo(ArrayList()) { index, bean ->
                    FollowFilterUIBean(bean.groupName ?: "", bean.groupId ?: "", index == 0)
                }
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // This runs after flowOn, so it runs on viewModelScope's dispatcher and not on IO.
                mutableEvents.emit(ListLoadedEvent(it))
            }
            // errors are reported to the screen here
            .catch {
                // catch handles only upstream exceptions. An exception thrown by this emit is not
                // caught here.
                mutableEvents.emit(DismissEvent)
            }
            .launchIn(viewModelScope)
    }

    fun loadFilterList() {
        createApi()
            .postJson(
                "/qzd-bff-app/dictionary/getConfig",
                mapOf(
                    "group" to "enterprise",
                    "key" to "interest_dynamic_filter0329"
                )
            )
            .asSafeFlow(WrapFollowFilterBean::class.java)
            .flowOn(Dispatchers.IO)
            .onEach {
                // Because flowOn sits above onEach, buildFilterMap runs on the collecting
                // dispatcher and not on IO.
                val bean = it.data
                val filterMap = buildFilterMap(bean)

                // buildFilterMap always puts all three keys, so these lookups are never null. They
                // are passed by position as type, level and then time.
                mutableEvents.emit(
                    FilterOptionsEvent(
                        filterMap["type"],
                        filterMap["level"],
                        filterMap["time"]
                    )
                )
            }
            .catch { error ->
                mutableEvents.emit(DismissEvent)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Within each list and each children list, only index 0 is created with the selection flag
     * set. For example, three levels give true, false, false. A null source list still produces an
     * empty list under its key.
     */
    private fun buildFilterMap(data: FollowFilterBean): Map<String, List<FollowFilterUIBean>> {

        val levelList = ArrayList<FollowFilterUIBean>()
        val filterMap = mutableMapOf<String, List<FollowFilterUIBean>>()

        // 风险等级
        data.dynamicLevel?.mapIndexedTo(levelList) { index, level ->
            val followFilterUIBean =
                FollowFilterUIBean(level.label ?: "", level.value ?: "", index == 0)
            // children is assigned only when levelModelStr is non-null. Otherwise the bean keeps
            // whatever children value the constructor gives it.
            level.levelModelStr?.let { list ->
                followFilterUIBean.children =
                    list.mapIndexedTo(ArrayList()) { index, model ->
                        FollowFilterUIBean(
                            model.label ?: "",
                            model.value ?: "",
                            index == 0
                        )
                    }
            }
            followFilterUIBean
        }
        // The key is stored even when levelList is empty, so the lookup in loadFilterList always
        // finds it.
        filterMap.put("level", levelList)
        // 风险类型
        val typeList = ArrayList<FollowFilterUIBean>()
        data.dynamicType?.mapIndexedTo(typeList) { index, type ->
            val followFilterUIBean =
                FollowFilterUIBean(type.label ?: "", type.value ?: "", index == 0)
            type.riskTypeModelStr?.let { list ->
                followFilterUIBean.children =
                    list.mapIndexedTo(ArrayList()) { index, model ->
                        FollowFilterUIBean(
                            model.label ?: "",
                            model.value ?: "",
                            index == 0
                        )
                    }
            }
            followFilterUIBean
        }
        filterMap.put("type", typeList)
        // 时间
        val timeList = ArrayList<FollowFilterUIBean>()
        // Time entries are built with two arguments. Unlike level and type, the first entry is not
        // explicitly marked selected, and the constructor's default applies instead.
        data.dynamicTime?.mapTo(timeList) { time ->
            FollowFilterUIBean(
                time.label ?: "",
                time.value ?: ""
            )
        }
        filterMap.put("time", timeList)

        return filterMap
    }
}
