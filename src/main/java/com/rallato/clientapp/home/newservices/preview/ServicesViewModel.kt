/*
 * Loads, shows and saves the home-screen application selection against the full service catalogue.
 * On creation it zips two requests, the home applications and the filtered categories, into a
 * Success holding the marked home container and the left and right display lists, and publishes
 * Loading, Success or ErrorState on uiStateFlow. servicesListState keeps the last catalogue, and
 * readCachedServices deep-copies it so that ADD, REMOVE and NULL edit marks can be set without
 * touching it. Saving posts the chosen items, then reruns the combined request and reports the
 * result on saveSuccessFlow.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.newservices.preview

import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.newservices.bean.ServicesCategoryBean
import com.rallato.clientapp.home.newservices.bean.ServicesHomeApplicationBean
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.bean.ServicesSaveBean
import com.tencent.mars.xlog.Log
import home.services.model.ServicesBean
import home.services.model.ServicesContainerBean
import home.services.model.ServicesTitleBean
import app.util4.JsonUtils
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip
import okhttp3.MediaType
import okhttp3.RequestBody

class ServicesViewModel : ViewModel() {

    /**
     * Built once so that readCachedServices can parse the JSON copy back as a typed
     * List<ServicesCategoryBean>.
     */
    private val servicesContainerListType =
        object : TypeToken<List<ServicesCategoryBean>>() {}.type

    /**
     * Empty until the first load succeeds. After that it holds the container marked in
     * reqServicesFlow, and getDisplayList re-marks and re-sorts its items in place.
     */
    private val containerState =
        MutableStateFlow(ServicesContainerBean(arrayListOf()))
    val containerStateFlow = containerState.asStateFlow()

    private val servicesListState = MutableStateFlow<List<ServicesCategoryBean>>(arrayListOf())

    private val uiState = MutableStateFlow<ServicesUiState>(Loading)
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Has no replay: a result emitted while nothing collects is dropped, and emit suspends until
     * the current collectors receive it.
     */
    private val saveEvents = MutableSharedFlow<Boolean>()
    val saveSuccessFlow = saveEvents.asSharedFlow()

    init {
        loadServices()
    }

    private var saveJob: Job? = null
    /**
     * Tracks only the most recent save, including its follow-up reload. A new save replaces the
     * reference without cancelling the earlier job.
     */
    val isSaving: Boolean
        get() = saveJob?.isActive == true

    /**
     *  构造应用展示数据列表
     */
    private fun buildDisplayList(
        allServicesBean: List<ServicesCategoryBean>,
        isRightRv: Boolean = false,
    ): List<ServicesBean> {
        val list = arrayListOf<ServicesBean>()

        // Only two levels are walked, top groups and their direct children. Example: group G with
        // children C1 and C2 gives [G, C1, C2] titles on the left, and on the right [G title, G
        // items, C1 title, C1 items, C2 title, C2 items].
        allServicesBean.forEach { group ->
            list.add(ServicesTitleBean(group.groupName, group.id, group.groupParentId, group.level))
            // 右侧商品展示
            if (isRightRv) {
                // A null item list adds no container, but an empty list still adds an empty
                // container.
                group.configVOList?.let {
                    list.add(ServicesContainerBean(it, group.id))
                }
            }
            group.child?.forEach { subGroup ->
                list.add(
                    ServicesTitleBean(
                        subGroup.groupName,
                        subGroup.id,
                        subGroup.groupParentId,
                        subGroup.level
                    )
                )
                // 右侧商品展示
                if (isRightRv) {
                    subGroup.configVOList?.let {
                        list.add(ServicesContainerBean(it, subGroup.id))
                    }
                }
            }
        }

        return list
    }

    /**
     * 标记编辑类型
     * 1、重置容器内各项
     * 2、分 新增、移除
     * 3、最后对列表排序
     */
    private fun markEditTypes(
        editContainerBean: ServicesContainerBean,
        allServicesList: List<ServicesCategoryBean>,
    ) {
        // The first fixedNum container items are locked: updateEditType never marks them REMOVE,
        // and catalogue items that match them get NULL.
        val fixedCannotEditCount = editContainerBean.fixedNum
        val editContainerItemList = editContainerBean.list
        // 重置
        editContainerItemList.forEach { it.editType = ServicesItemBean.EditType.NULL }

        // 查找需要新增的项，把移除的标记
        allServicesList.forEach { group ->
            group.configVOList?.forEach {
                updateEditType(editContainerItemList, it, fixedCannotEditCount)
            }
            group.child?.forEach { subGroup ->
                subGroup.configVOList?.forEach {
                    updateEditType(editContainerItemList, it, fixedCannotEditCount)
                }
            }
        }

        editContainerItemList.sort()
    }

    /**
     * 操作一个 Item 的编辑类型
     * 1、不能编辑
     * 2、列表中没有找到，加号
     * 3、列表中找到，减号
     */
    private fun updateEditType(
        editContainerItemList: MutableList<ServicesItemBean>,
        allServicesItem: ServicesItemBean,
        fixedCannotEditCount: Int
    ) {
        val tempEditType: ServicesItemBean.EditType
        val indexOf =
            editContainerItemList.indexOfFirst { it.applicationCode == allServicesItem.applicationCode }

        // Example with fixedNum 2 and container [A, B, C]: catalogue A is found at 0, so both A
        // entries stay NULL. C is found at 2, so the container's C becomes REMOVE and catalogue C
        // stays NULL. D is not found and becomes ADD.
        tempEditType = if (indexOf == -1) {
            ServicesItemBean.EditType.ADD
        } else {
            if (indexOf >= fixedCannotEditCount) {
                editContainerItemList[indexOf].editType = ServicesItemBean.EditType.REMOVE
            }
            ServicesItemBean.EditType.NULL
        }

        allServicesItem.editType = tempEditType
    }

    /**
     * 通过 JSON 复制一份全部应用数据
     */
    private fun readCachedServices(): List<ServicesCategoryBean> {
        // The JSON round trip yields fresh bean objects, so edit marks set later land on the copy
        // and never on servicesListState. A null parse result becomes an empty list.
        val list: List<ServicesCategoryBean>? = JsonUtils.fromJsonGeneric(
            JsonUtils.toJson(servicesListState.value) ?: "",
            servicesContainerListType
        )
        return list ?: emptyList()
    }

    /**
     * 获取所有的应用
     */
    private fun fetchAllServices(): Flow<List<ServicesCategoryBean>> =
        createApi().getResponseBody("/qzd-bff-app/qzd/v1/recommend/findALLAppNew")
            .asSafeFlow(ServicesCategoryBean.ServicesCategoryBeanWrapper::class.java)
            .run(::CategoryListFlow)
            .run(::FilteredCategoryFlow)
            .flowOn(Dispatchers.IO)

    /**
     * 获取用户首页选择的应用
     */
    private fun fetchHomeApplication(): Flow<ServicesHomeApplicationBean> =
        createApi().getResponseBody("/qzd-bff-app/qzd/v1/recommend/findMyHomeApplicationNew")
            .asSafeFlow(ServicesHomeApplicationBean.ServicesHomeContainerBeanWrapper::class.java)
            .run(::HomeApplicationFlow)
            .flowOn(Dispatchers.IO)

    /**
     * zip runs both requests and pairs their emissions in order, so a Success needs an answer from
     * each. An exception in this block ends the flow and goes to the caller's catch.
     */
    private fun reqServicesFlow(): Flow<Success> =
        fetchHomeApplication().zip(
            fetchAllServices()
        ) { myHomeApplication, allServices ->
            servicesListState.value = allServices
            val cachedServices = readCachedServices()
            // 首屏应用为空时抛出异常，由 catch 处理
            val firstScreenContainerBean = myHomeApplication.firstScreenListNew
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // When the list is null or empty this block is skipped and the throw follows.
                    // loadServices then shows ErrorState with that message; after a save, false is
                    // sent and uiState is left unchanged.
                    ServicesContainerBean(
                        it,
                        fixedNum = myHomeApplication.fixedNum
                    ).also { container ->
                        markEditTypes(container, cachedServices)
                        containerState.value = container
                    }
                }
                ?: throw NullPointerException("firstScreenContainer is null")
            // The left list holds only titles, and the right list adds each group's items
            // container. Both are built from allServices itself.
            val leftDataList =
                buildDisplayList(allServices) as MutableList<ServicesTitleBean>
            val rightDataList =
                buildDisplayList(allServices, true)

            Success(firstScreenContainerBean, leftDataList, rightDataList)
        }

    /**
     * 加载全部科学服务
     */
    private fun loadServices() {
        // onStart emits Loading before each request, so a reload first resets the UI.
        reqServicesFlow()
            .onStart {
                uiState.emit(Loading)
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // flowOn moves the requests and onStart to the IO dispatcher; this emission and
                // catch run in viewModelScope's context.
                uiState.emit(it)
            }
            .catch {
                Log.e("ServicesViewModel", "reqServices fail:${it.message}")
                uiState.emit(ErrorState(it.message ?: ""))
            }
            .launchIn(viewModelScope)
    }

    /**
     * 读取完成编辑后的列表【右侧Rv】
     */
    fun getDisplayList(): List<ServicesBean> {
        // Each call copies the catalogue again, so the returned items carry fresh ADD or NULL
        // marks for the current container. The container's items in containerStateFlow are
        // re-marked and re-sorted in place.
        val cachedServices = readCachedServices()
        markEditTypes(containerStateFlow.value, cachedServices)
        return buildDisplayList(cachedServices, true)
    }

    /**
     * 保存编辑结果
     * 提交固定项之后、等待项之前的应用
     */
    fun saveEditServices(container: ServicesContainerBean) {
        val allContainerItems = container.list
        val waitPosition = allContainerItems.indexOfFirst {
            it.editType == ServicesItemBean.EditType.WAIT
        }
        // Only items from fixedNum up to the first WAIT item are sent, or up to the end if none is
        // WAIT. Example with fixedNum 2, six items and the first WAIT at 4: indices 2 and 3 are
        // sent. A WAIT item before fixedNum makes subList throw here, before any request.
        val change =
            if (waitPosition == container.fixedNum) {
                emptyList()
            } else {
                allContainerItems.subList(
                    container.fixedNum,
                    if (waitPosition == -1) allContainerItems.size else waitPosition
                )
            }
        val applicationSaveBeans = arrayListOf<ServicesSaveBean>()
        change.forEach {
            applicationSaveBeans.add(
                ServicesSaveBean(
                    0,
                    it.applicationCode,
                    it.applicationName
                )
            )
        }
        val saveReqBody: MutableMap<String, Any> = ArrayMap()
        saveReqBody["saveList"] = applicationSaveBeans
        saveReqBody["applicationType"] = 0

        val json = Gson().toJson(saveReqBody)
        val body: RequestBody? =
            RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)
        saveJob = createApi().postBody("/qzd-bff-app/qzd/v1/recommend/saveMyHomeApplication", body!!)
            .asSafeFlow(StringBean::class.java)
            .run(::SaveResultFlow)
            .flatMapConcat {
                reqServicesFlow()
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                uiState.emit(it)
                // true is sent only after the save and the reload both succeed and uiState has
                // taken the new Success. Any failure, including an empty home list, sends false
                // instead.
                saveEvents.emit(true)
            }
            .catch {
                Log.e("ServicesViewModel", "reqServices fail:${it.message}")
                saveEvents.emit(false)
            }
            .launchIn(viewModelScope)
    }

}
