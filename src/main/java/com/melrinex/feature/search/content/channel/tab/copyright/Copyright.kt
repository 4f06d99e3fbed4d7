package com.melrinex.feature.search.content.channel.tab.copyright

import com.melrinex.lib.view.fromLongCached

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.feature.search.content.ContentType
import com.melrinex.lib.view.highlightWords
import com.melrinex.vendor.channel.report.SensorUiInfo
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import sensor.SensorReportable
import sensor.SensorTracker
import sensor.ShowReportable
import sensor.UiDataInjectable
import builder.BuildContext
import com.melrinex.vendor.http.service
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.serialization.json.JsonObject

/**
 * 著作权
 */
@Serializable
class Copyright(
    /**
     * 著作权类型
     */
    var copyrightType: String? = null,
    /**
     * 著作权人
     */
    var copyrightOwner: String? = null,
    /**
     * 首次发表日期
     */
    var firstPubDate: String? = null,
    /**
     * 著作权名称
     */
    var fullName: String? = null,
    /**
     * 著作权登记批准时间
     */
    var registerDate: String? = null,
    /**
     * 登记号
     */
    var registerNo: String? = null,
    /**
     * 著作权名称简称
     */
    var shortName: String? = null,
    /**
     * id
     */
    var sid: String? = null,
    /**
     * 作品类目（作品类型）
     */
    var type: String? = null,
    /**
     * 版本号
     */
    var versionNo: String? = null,
    var classifyNo : String?= null,//作品分类
    var pcDetailUrl : String? = null,
) : SensorReportable, SearchContentBean(), ShowReportable, UiDataInjectable {
    /**
     * Kept out of serialization. Reading it before highLight has run throws
     * UninitializedPropertyAccessException, as do the two fields below.
     */
    @Transient
    lateinit var showName: AnnotatedString

    @Transient
    lateinit var showCopyrightOwner: AnnotatedString

    @Transient
    lateinit var showRegisterDate: AnnotatedString

    /**
     * Both events send this as a string, so 3 becomes "3".
     */
    override var pageOrder: Int = 0
    /**
     * Only the once-only show mode changes this, raising it from 0 to 1.
     */
    override var reportCount: Int = 0//上报次数

    /**
     * Stays null until injectUiData sets it, and is never serialized.
     */
    @Transient
    var sensorUiInfo: SensorUiInfo? = null

    override fun getInjectUiData(): SensorUiInfo? = sensorUiInfo

    private fun reportShowParams() {
        // Sends resultTypeTxt and businessTypeTxt, while the click event below sends value and
        // businessType from the same ContentType.
        SensorTracker.track(
            "SC_EVENT_00069",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", fullName)
                put("businessId", registerNo)
                put("resultType", ContentType.TYPE_COPY_RIGHT.resultTypeTxt)
                put("businessType", ContentType.TYPE_COPY_RIGHT.businessTypeTxt)
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            })
    }

    /**
     * Public and never called here, so the caller decides when a click is reported.
     */
    fun exertReportSearchResultClickMsg() {
        SensorTracker.track(
            "SC_SEARCH_RESULT_CLICK_EVENT",
            buildJsonObject {
                put("pageTitle", getInjectUiData()?.pageTitle)
                put("resultName", fullName)
                put("businessId", registerNo)
                put("resultType", ContentType.TYPE_COPY_RIGHT.value)
                put("businessType", ContentType.TYPE_COPY_RIGHT.businessType)
                put("pageOrder", pageOrder.toString())
                put("businessSource", getInjectUiData()?.expertPageSource)
                put("pageTab", getInjectUiData()?.extMsg)
                put("searchKey", searchKey)
                put("searchRequestId", getInjectUiData()?.refreshPageOrderNo)
            })
    }

    override fun highLight() {
        // A null fullName becomes an empty string, so this still initializes showName.
        showName = highlightWords(fullName ?: "", marks)
        showRegisterDate = buildAnnotatedString {
            // Only the label is grey; the date follows in the default style without highlighting.
            // With a null registerDate the text is the label alone.
            withStyle(
                SpanStyle(
                    color = 0xffaaafb7.fromLongCached()
                )
            ) {
                append("登记批准日期：")
            }
            append(registerDate ?: "")
        }

        showCopyrightOwner = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = 0xffaaafb7.fromLongCached()
                )
            ) {
                append("著作权人：")
            }
            // Unlike the date, the owner's matching words are highlighted with the same marks as
            // the name.
            append(highlightWords(copyrightOwner ?: "", marks))
        }
    }

    override fun injectUiData(uiData: SensorUiInfo?) {
        sensorUiInfo = uiData
    }

    // With isOnlyOne the show event is reported only the first time
    override fun targetSensorShowReport(pageName: String?, isOnlyOne: Boolean) {
        // When isOnlyOne is true, the first call raises reportCount from 0 to 1 and reports, and
        // later calls do nothing. When it is false, every call reports and the counter stays
        // unchanged.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            }
        } else {
            reportShowParams()
        }
    }

    @Composable
    override fun viewBuilder(modifier: Modifier,buildContext: BuildContext) {
        // Passes the item itself, so the view reads the show fields filled by highLight;
        // buildContext is not used.
        CopyrightView(copyright = this, modifier)
    }
}

// 保存历史记录
fun Copyright.saveRecord(url: String) {
    // A user who is not logged in sends nothing.
    if (getProvider().isLoggedIn()) {
        // The body is a JSON string. Null fullName or registerNo are encoded as JSON null, while
        // pcDetailUrl falls back to an empty string. type and expandVal1 are fixed numbers.
        service.post(
            "/qzd-bff-app/qzd/v1/user/history/save", buildJsonObject {
                put("word", fullName)
                put("wid", registerNo)
                put("linkUrl", url)
                put("type", 7)
                put("identifier", getProvider().getIdentifier())
                put("expandVal1", 0)
                put("historyCode", "comprehensive")
                put("pcDetailUrl", pcDetailUrl ?: "")
            }.let { obj ->
                json.encodeToString(JsonObject.serializer(), obj)
            }
        )
            .flowOn(Dispatchers.IO)
            .catch { }
            .launchIn(MainScope())
    }
}
