/*
 * Reports clicks on recommended technology results and supplies three lazily built holder metadata
 * objects for GlobalSearchTechResult. The tracking extension sends SC_EVENT_00079 with a fixed
 * sign, module and page title, a trimmed button name, and a JSON string holding the item's id,
 * title, order and recommendation type. The three delegates share the bean class and differ by
 * holder and layout.
 */
package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchTechResultCollectHolder
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchTechResultHolder
import com.rallato.clientapp.container.global.home.channel.holder.HomeRecommendTechResultHolder
import com.rallato.clientapp.container.global.home.channel.view.HomeRecommendTechResultItemView
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import network.GsonStringConverterFactory
import org.json.JSONObject

fun GlobalSearchTechResult.trackTechResultClick(
    buttonName: String,
    pageName: String
) = with(this) {
    SensorsTracker.report(
        SC_EVENT_00079().apply {
            track_sign = "ageneral.b2090.c4663.d4669.click.SC_EVENT_00079"
            requirement_id = "539"
            moduleName = "推荐-成果推荐"
            // When the name contains the full-width colon "：", its last character is cut, so
            // "成果推荐：" becomes "成果推荐"; a name without it passes unchanged.
            this.buttonName = buttonName.run {
                val suffix = "："
                if(this.contains(suffix))
                    substring(0, lastIndex)
                else
                    this
            }
            pageTitle = "APP首页"
            this.pageName = pageName
            otherMsg = JSONObject().apply {
                put("message_id", project_id)
                put("message_name", project_title)
                put("pageOrder", pageOrder)
                // rec_type is turned into JSON text by the shared Gson instance and stored as a
                // string, so it sits in otherMsg as escaped JSON inside JSON.
                put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
            }.toString()
        }
    )
}

val resultDelegate by lazy {
    HolderMetaData(
        GlobalSearchTechResult::class.java,
        R.layout.holder_global_technology_result,
        { parent: ViewGroup, viewType: Int -> GlobalSearchTechResultHolder(parent, viewType) }
    )
}

val collectResultDelegate by lazy {
    HolderMetaData(
        GlobalSearchTechResult::class.java,
        R.layout.holder_global_technology_result_collect,
        { parent: ViewGroup, viewType: Int -> GlobalSearchTechResultCollectHolder(parent, viewType) }
    )
}

/**
 * Passes 0 as the layout id; the creator ignores type and builds a HomeRecommendTechResultItemView
 * from parent.context.
 */
val recommendResultDelegate by lazy {
    HolderMetaData(
        GlobalSearchTechResult::class.java,
        0,
        creator = { parent, type ->
            HomeRecommendTechResultHolder(parent, HomeRecommendTechResultItemView(parent.context))
        }
    )
}
