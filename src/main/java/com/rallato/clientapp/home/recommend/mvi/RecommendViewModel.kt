/*
 * Loads and updates the data for the home recommendation screen. Each public method starts a
 * network request or repository flow, runs its upstream steps on Dispatchers.IO, and emits each
 * result as an intent into the shared `events` flow; failures are handled in a catch step. The UI
 * reads `events` through `eventFlow`. All flows are launched in viewModelScope, so clearing the
 * ViewModel cancels them, and only getExports returns its Job to the caller. The file-level
 * suppression lets calls to APIs deprecated at error level compile here.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.recommend.mvi

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.rallato.clientapp.home.recommend.interest.WrapEnterprise
import com.rallato.clientapp.home.recommend.mapregion.bitmap.MapBitmapGenerator
import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.zip
import recommend.mapstyle.MapStyle
import recommend.mapstyle.parseMapStyle
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.home.recommend.CooperationPartners

class RecommendViewModel(application: Application) : AndroidViewModel(application) {

  /**
   * Supplies the region map shapes and the area report data used only by getRegionMap.
   */
  private val mapRepository:    MapApi = MapApi(application)
  /**
   * Turns each combined area-and-map value from getRegionMap into a flow of output values.
   */
  private val bitmapRepository: MapBitmapGenerator = MapBitmapGenerator(application)
  /**
   * Backs the paged lists, partners, reports and policy loaders.
   */
  private val recommendRepository: RecommendApi = RecommendApi()

  /**
   * Has no replay or buffer, so an intent emitted while nothing collects is dropped, and with a
   * collector each emit suspends until it is received. It is internal so code in the module can
   * also push intents.
   */
  internal val events = MutableSharedFlow<RecommendIntent>()
  val eventFlow = events.asSharedFlow()

  /**
   * 加入关注企业列表
   */
  fun addInterestEnterprise(enterprise: Enterprise) {
      // A null company name or eid is sent as an empty string, and both type fields are sent as
      // the string "1".
      val newAddInterestEnterpriseReq = createApi().postJson("/qzd-bff-app/qzd/v1/interest/addInterest", mapOf(
          "businessType" to  "1",
          "groupId" to    "1",
          "title" to enterprise.company_name.orEmpty(),
          "wid" to   enterprise.eid.orEmpty(),

      )).asSafeFlow(AddInterestEnterpriseResult.Wrapper::class.java)
      // The raw request is wrapped first by AddInterestFlow and then by EnterpriseAddedFlow, which
      // carries the enterprise. Because flowOn comes after both wrappers, the request and both
      // wrappers run on IO, while onEach and catch run on viewModelScope's dispatcher.
      AddInterestFlow(newAddInterestEnterpriseReq).let {
          return@let EnterpriseAddedFlow(it, enterprise)
      }.flowOn(Dispatchers.IO)
       .onEach {
         events.emit(it)
       }.catch {
         // catch sees only upstream failures, which include a throw from the emit above. The
         // message may be null.
         events.emit(ShowError(it.message))
       }.launchIn(viewModelScope)

  }

  /**
   * 批量加入关注企业列表
   */
  fun batchAddInterestEnterprise(enterpriseList: List<Enterprise>) {
      // Unlike the single add, which sends the string "1", this request sends businessType and
      // groupId as the number 1.
      val jsonParam = JSONObject()
      jsonParam.put("businessType", 1)
      jsonParam.put("groupId", 1)
      val jsonArray = JSONArray()
      enterpriseList.forEach {
          // Only enterprises not yet followed are sent. For items with isConcern 0, 1, 0, two
          // entries are built. If none qualify, an empty saveParamList is still posted.
          if (it.isConcern == 0) {
              val enterpriseJson = JSONObject()
              // JSONObject.put with a null value removes the key, so an enterprise with a null eid
              // has no wid field.
              enterpriseJson.put("wid",it.eid)
              enterpriseJson.put("title",it.company_name)
              jsonArray.put(enterpriseJson)
          }
      }
      jsonParam.put("saveParamList",jsonArray)
      val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonParam.toString())
      createApi().postBody(
          "/qzd-bff-app/qzd/v1/interest/batchAddInterest",
          body
      ).asSafeFlow(AddInterestEnterpriseResult.Wrapper::class.java)
          .let { BatchAddFlow(it) }
          .let { BatchAddResultFlow(it) }
          .flowOn(Dispatchers.IO)
          .onEach {
              events.emit(it)
          }.catch {
              events.emit(ShowError(it.message))
          }.launchIn(viewModelScope)

  }

  /**
   * 移除关注企业列表
   */
  fun removeInterestEnterprise(enterprise: Enterprise) {

      // On success, emits SelectEnterpriseIntent for the same enterprise without checking the
      // parsed status fields.
      createApi().postJson("/qzd-bff-app/qzd/v1/interest/delInterest", mapOf(
                                                                                                      "businessType"        to    "1",
                                                                                                      "wid"            to    enterprise.eid.orEmpty(),
                                                                                                  )
                                  ).asSafeFlow(ServerStatusBean::class.java)
                                  .flowOn(Dispatchers.IO)
                                  .onEach { events.emit(SelectEnterpriseIntent(enterprise)) }
                                  .catch{ events.emit(ShowError(it.message)) }
                                  .launchIn(viewModelScope)

  }

    /**
     * 查询企业
     */
    fun findSetEnterpriseInfo() {
        // Posts an empty body. EnterpriseNameFlow wraps the request before parsing, and
        // EnterpriseLoginSetter sits before flowOn, so it runs on IO for each parsed item.
        createApi().postJson("/qzd-bff-app/qzd/v1/recommend/findSetEnterpriseInfo", mapOf(
        )).let { EnterpriseNameFlow(it) }
            .asSafeFlow(SwitchRecommendEnterprise.Wrapper::class.java)
            .let { EnterpriseDataFlow(it) }
            .onEach(EnterpriseLoginSetter())
            .flowOn(Dispatchers.IO)
            .onEach{ events.emit(SwitchEnterprise(it)) }
            .catch(EnterpriseErrorHandler())
            .launchIn(viewModelScope)
    }

  /**
   * 查找关注企业列表
   */
  fun getInterest() {
      // Sends size as the string "9". The catch step passes its FlowCollector receiver and the
      // throwable to interestErrorHandler.
      createApi().postJson("/qzd-bff-app/qzd/v1/home/findInterestedEnterprise", mapOf(
                                                                                           "size"        to    "9"
                                                                                       )
                                          )
                        .asSafeFlow(WrapEnterprise::class.java)
                        .let { InterestEnterpriseFlow(it) }
                        .let { InterestPageFlow(it) }
                        .flowOn(Dispatchers.IO)
                        .onEach{      events.emit(InterestPageLoaded(it)) }
                        .catch { interestErrorHandler(this, it) }
                        .launchIn(viewModelScope)

  }

  fun getBusinessEnterprise(pageNum: Int){
      // Any failure is replaced by a fixed toast message, and the cause is discarded.
      recommendRepository.getBusinessEnterpriseApi(pageNum).let { BusinessEnterpriseFlow(it) }
          .flowOn(Dispatchers.IO)
          .onEach{      events.emit(it) }
          .catch{    events.emit(ShowToast("获取数据失败")) }
          .launchIn(viewModelScope)

  }

  /**
   * 获取推荐合作伙伴
   */
  fun getCooperationPartners() {
    // The partner images are wrapped in CooperationPartners inside a ContentLoaded intent.
    recommendRepository.getCooperationPartnerImages()
                       .flowOn(Dispatchers.IO)
                       .onEach{      events.emit(ContentLoaded(CooperationPartners(it))) }
                       .catch(CooperationPartnersErrorHandler())
                       .launchIn(viewModelScope)

  }

//region RefreshData 刷新部分数据

  fun getTechResult(pageNum: Int) {
      // Every value the TechResultFlow wrapper produces is emitted unchanged as an intent.
      recommendRepository.getTechResults(pageNum)
          .let { TechResultFlow(it) }
          .flowOn(Dispatchers.IO)
          .onEach { events.emit(it) }
          .catch(TechResultErrorHandler())
          .launchIn(viewModelScope)

  }

   fun getRegionMap(params: JSONObject) {
        val mapStyle = parseMapStyle(params)
       Log.d("RecommendViewModel","getRegionMap mapStyle:" + mapStyle)
        // This is a `when` expression without else, so it must cover every MapStyle.
        // Province-level styles load by provinceCode with true, District and UnsupportedStyle load
        // by cityCode with false, and UnknownStyle ignores both codes.
        val mapFlow = when(mapStyle) {
            MapStyle.OverseasStyle -> {
                // optString returns "" when the key is missing, so the load still runs with an
                // empty code.
                val provinceCode = params.optString("provinceCode")
                mapRepository.loadRegionMap(true,provinceCode)
            }
            MapStyle.ProvinceOnlyStyle -> {
                val provinceCode = params.optString("provinceCode")
                mapRepository.loadRegionMap(true,provinceCode)
            }
            MapStyle.ZhiXiaCityStyle -> {
                val provinceCode = params.optString("provinceCode")
                mapRepository.loadRegionMap(true,provinceCode)
            }
            is MapStyle.District -> {
                val cityCode = params.optString("cityCode")
                mapRepository.loadRegionMap(false,cityCode)
            }
            MapStyle.UnknownStyle -> {
                // The only branch that needs no code from params and loads the whole-country map.
                mapRepository.loadChinaMap()
            }
            is MapStyle.ZhiXiaCityDistrict -> {
                val provinceCode = params.optString("provinceCode")
                mapRepository.loadRegionMap(true,provinceCode)
            }
            is MapStyle.ZhiXiaCountyNext ->{
                val provinceCode = params.optString("provinceCode")
                mapRepository.loadRegionMap(true,provinceCode)
            }
            MapStyle.UnsupportedStyle -> {
                val cityCode = params.optString("cityCode")
                mapRepository.loadRegionMap(false,cityCode)

            }
        }

        // zip pairs the nth report value with the nth map value and stops when either flow ends.
        // Each pair is merged by a RegionMapCombiner built for the chosen style.
        mapRepository
               .reqMapReportData(params)
               .zip(mapFlow){ area, bitmap ->
                   RegionMapCombiner(mapStyle).invoke(area,bitmap)
               }.flatMapConcat {
                   // flatMapConcat collects each generated flow to the end before taking the next
                   // combined value. Because of the flowOn below, the generator, combiner and both
                   // loaders all run on IO.
                   bitmapRepository.generate(it,params)
               }.flowOn(Dispatchers.IO)
                .onEach { events.emit(DataIntent(it)) }
                .catch{
                    // The failure is logged with an empty message when it has none, then forwarded
                    // whole as ErrorIntent.
                    Log.e("RecommendViewModel","getRegionMap error:" + (it.message ?:""))
                    events.emit(ErrorIntent(it))
                 }
                .launchIn(viewModelScope)
    }

    /**
     * 专利领域报告
     */
    fun getLandaTraIndustry(params: JSONObject, isFilter: Boolean = false) {
        // This changes the caller's JSONObject. Given {"a":1}, it becomes {"a":1,"essi1":"0"},
        // while an empty {} is sent unchanged.
        if (params.length() > 0) {
            val codeLevel = params.optString("essi1")
            if (codeLevel.isNullOrEmpty()) {
                params.put("essi1", "0")
            }
        }
        // The catch step passes isFilter and this ViewModel to the handler, so it can act on the
        // ViewModel as well as the collector.
        recommendRepository.getPatentRegionReport(params).let { ReportIndustryFlow(it) }
            .flowOn(Dispatchers.IO)
            .onEach { events.emit(it) }
            .catch { industryReportErrorHandler(this, it, isFilter, this@RecommendViewModel) }
            .launchIn(viewModelScope)
    }

    /**
     * 加载政策速递
     */
    fun getPolicy(params: JSONObject, isFilter: Boolean = false) {
        // Runs the same way as getLandaTraIndustry, but without the essi1 default.
        recommendRepository.getRecommendPolicies(params)
            .let { PolicyFlow(it) }
            .flowOn(Dispatchers.IO)
            .onEach { events.emit(it) }
            .catch { policyErrorHandler(this, it, isFilter, this@RecommendViewModel) }
            .launchIn(viewModelScope)
    }

    /**
     * 获取行业情报信息
     */
    fun getIndustryReport() {
        // The handler is passed as a function reference to its invoke.
        recommendRepository.getIndustryReports()
            .let { IndustryReportFlow(it) }
            .flowOn(Dispatchers.IO)
            .onEach { events.emit(it) }
            .catch(IndustryReportCatchHandler()::invoke)
            .launchIn(viewModelScope)
    }

    /**
     * 获取围绕关注企业周边专家列表
     */
    fun getExports(pageNum: Int): Job {
        // Each Pair from the repository becomes a MoreHolderList of its first and second values.
        // The returned Job lets the caller cancel this load.
        return recommendRepository.getExpertResults(pageNum)
            .flowOn(Dispatchers.IO)
            .onEach { events.emit(MoreHolderList(it.first, it.second)) }
            .catch(ExportsErrorHandler())
            .launchIn(viewModelScope)
    }

//endregion
}
