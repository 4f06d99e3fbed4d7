/*
 * Ties recommended-policy items to their list layout and reports clicks on them. policyFactory
 * pairs the RecommendPolicy class with its layout and view-holder constructor. trackPolicyClick
 * fills a SC_EVENT_00079 event with fixed sign, page and module values plus the card's own fields,
 * then reports it.
 */
package recommend

import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policy.RecommendPolicy
import com.rallato.clientapp.search.bridge.policy.RecommendPolicyViewHolder
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import network.GsonStringConverterFactory
import org.json.JSONObject

/** The home feed's recommended-policy card: RecommendPolicy items bound by RecommendPolicyViewHolder. */
val policyFactory: HolderMetaData<RecommendPolicy, RecommendPolicyViewHolder> by lazy {
    // Built once, on first use; the lambda gets the parent and layout id for each new holder.
    HolderMetaData(RecommendPolicy::class.java, R.layout.holder_recommend_policy) { parent, layoutId ->
        RecommendPolicyViewHolder(parent, layoutId)
    }
}

/**
 * Click on a recommended-policy card ([buttonName]: "卡片", "我要申报"); the counterpart of the
 * exposure event RecommendPolicy.report sends.
 */
fun RecommendPolicy.trackPolicyClick(buttonName: String, pageName: String) {
    SC_EVENT_00079().apply {
        track_sign = "ageneral.b2090.c4663.d4667.click.SC_EVENT_00079"
        requirement_id = "539"
        pageTitle = "APP首页"
        moduleName = "推荐-政策补贴推荐"
        this.buttonName = buttonName
        this.pageName = pageName
        // rec_type is turned into a JSON string with Gson before it goes into the message.
        otherMsg = JSONObject().apply {
            put("message_id", projectId)
            put("message_name", projectName)
            put("pageOrder", pageOrder)
            put("rec_type", GsonStringConverterFactory.gson.toJson(rec_type))
        }.toString()
        // Reporting runs inside apply, so it happens only after every field above is set.
        SensorsTracker.report(this)
    }
}
