/*
 * Supplies the holder metadata for business enterprise rows and a click-tracking extension. The
 * metadata is built lazily on the first read of holderMeta and reused after that; its factory
 * wraps a new BEnterpriseLayout, created from the parent's context, in a
 * BusinessEnterpriseViewHolder under view type 0. trackEnterpriseClick fills an SC_EVENT_00079
 * with fixed home-page fields, the caller's page and button names, and a JSON string of the
 * enterprise's id, name, order and recommendation type, then reports it.
 */
package recommend.business

import android.view.ViewGroup
import com.rallato.clientapp.home.recommend.business.BusinessEnterprise
import com.rallato.clientapp.home.recommend.business.BusinessEnterpriseViewHolder
import com.rallato.clientapp.home.recommend.business.view.BEnterpriseLayout
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import org.json.JSONObject
import network.GsonStringConverterFactory
import kotlin.Lazy

private val holderLazy: Lazy<HolderMetaData<BusinessEnterprise, BusinessEnterpriseViewHolder>> = lazy {
    createHolderMeta()
}

val holderMeta: HolderMetaData<BusinessEnterprise, BusinessEnterpriseViewHolder> get() = holderLazy.value

private fun createHolderMeta(): HolderMetaData<BusinessEnterprise, BusinessEnterpriseViewHolder> {
    return HolderMetaData(BusinessEnterprise::class.java, 0, ::createViewHolder)
}

private fun createViewHolder(list: ViewGroup, type: Int): BusinessEnterpriseViewHolder {
    val itemView = BEnterpriseLayout(context = list.context)
    return BusinessEnterpriseViewHolder(list, itemView)
}

/**
 * 追踪公司点击埋点
 */
fun BusinessEnterprise.trackEnterpriseClick(
    buttonName: String,
    pageName: String
) {
    val event = SC_EVENT_00079()
    event.track_sign = "ageneral.b2090.c4663.d4670.click.SC_EVENT_00079"
    event.requirement_id = "539"
    //------ 公共首页固定属性 start ------
    event.pageTitle = "APP首页"
    event.moduleName = "推荐-商机推荐"
    //------ 公共首页固定属性 end ------
    event.pageName = pageName
    event.buttonName = buttonName
    //------ 其他属性 start ------
    val json = JSONObject()
    json.put("message_id", this.eid)
    json.put("message_name", this.name)
    json.put("pageOrder", this.pageOrder)
    // rec_type is serialized by Gson into a string first, so otherMsg carries it as an encoded
    // string inside the JSON rather than as a nested object.
    json.put("rec_type", GsonStringConverterFactory.gson.toJson(this.rec_type))
    event.otherMsg = json.toString()
    //------ 其他属性 end ------
    SensorsTracker.report(event)
}
