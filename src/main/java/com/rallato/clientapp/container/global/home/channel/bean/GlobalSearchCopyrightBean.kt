package com.rallato.clientapp.container.global.home.channel.bean

import android.widget.TextView

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.container.global.home.channel.holder.GlobalSearchCopyrightItemHolder
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.SC_EVENT_00069
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver

import app.util4.ImageSizeUtils
import app.util4.StringUtils

import app.listitem.SensorReporter

import globalsearch.channel.HolderFactories

import app.search.channel.GlobalSearchEventTracker


class GlobalSearchCopyrightBean : GlobalSearchBaseBean(), IApiBean, GlobalSearchCopyrightItemHolder.ICopyrightItem, HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter {

    private var classifyNo: String? = null
    /**
     * Highlighted form of fullName; stays null until highlight runs or while fullName is null.
     */
    private var comTitle: CharSequence? = null
    private var copyrightOwner: String? = null
    private var copyrightOwnerSpan: CharSequence? = null
    private var copyrightType: String? = null
    private var firstPubDate: String? = null
    private var fullName: String? = null
    private var pcDetailUrl: String? = null
    private var registerDate: String? = null
    private var registerNo: String? = null
    private var shortName: String? = null
    private var sid: String? = null
    private var type: String? = null
    private var versionNo: String? = null
    /**
     * Sent in both events as its decimal string, for example 3 becomes "3".
     */
    override var pageOrder: Int = 0
    /**
     * Raised only by the once-only branch of targetSensorShowReport; while it is nonzero,
     * once-only show calls report nothing.
     */
    var reportCount = 0
    private var sensorUiInfo: UiData? = null
    override var holderMetaData: HolderMetaData<GlobalSearchCopyrightItemHolder.ICopyrightItem, GlobalSearchCopyrightItemHolder> =
        HolderFactories.copyrightFactory()

    /**
     * 高亮处理
     */
    fun highlight(keys: List<String>) {
        // Marks the words in keys inside the full name with markColorWords; a null fullName leaves
        // comTitle null.
        val title = fullName
        comTitle = title?.let { markColorWords(it, keys) }


        val personStr = copyrightOwner
        copyrightOwnerSpan = personStr?.let { markColorWords(it, keys) }
    }

    /**********************sensor***********************/

    fun exertReportSearchResultClickMsg() {
        /***通用结果页点击***/
        if (comeFrom == 1) {
            // Extra tracking only when comeFrom is 1; the sensors event below is reported on every
            // call regardless.
            GlobalSearchEventTracker.trackResultClick(
                this,
                fullName,
                getInjectUiData()
            )
        }
        /***神策 通用搜索结果页点击***/
        val sensorBean = ScSearchResultClickEventParams()
        // Each UiData-based field is null if injectUiData has not been called yet.
        sensorBean.pageTitle = getInjectUiData()?.subtitle
        sensorBean.resultName = fullName
        // The registration number serves as the business id of the result.
        sensorBean.businessId = registerNo
        val typeEntity = ScSearchResultClickEventParams.ResultBusinessType.TYPE_COPY_RIGHT
        sensorBean.resultType = typeEntity.resultTypeTxt
        sensorBean.businessType = typeEntity.businessTypeTxt
        sensorBean.pageOrder = "${pageOrder}"
        sensorBean.businessSource = getInjectUiData()?.linkUrl
        sensorBean.pageTab = getInjectUiData()?.actionText
        sensorBean.searchKey = searchKey
        // The UiData badge is what carries the search request id.
        sensorBean.searchRequestId = getInjectUiData()?.badge
        SensorsTracker.report(sensorBean)
    }

    fun getClassifyNo(): String? {
        return classifyNo
    }

    fun getCopyrightOwner(): String? {
        return copyrightOwner
    }

    fun getCopyrightType(): String? {
        return copyrightType
    }

    fun getFirstPubDate(): String? {
        return firstPubDate
    }

    fun getFullName(): String? {
        return fullName
    }

    fun getInjectUiData(): UiData? {
        return sensorUiInfo
    }

    /**
     * A null registerDate is shown as "".
     */
    override var mDateStr: String
        get() = StringUtils.defaultIfNull(registerDate, "")
        set(value) {}

    /**
     * Returns the highlighted owner, or "" before highlight or when there is no owner.
     */
    override var mPersonStr: CharSequence
        get() = copyrightOwnerSpan ?: ""
        set(value) {}

    /**
     * Returns the highlighted full name, or "" before highlight or when there is no name.
     */
    override var mTitleStr: CharSequence
        get() = comTitle ?: ""
        set(value) {}

    fun getPcDetailUrl(): String? {
        return pcDetailUrl
    }

    fun getRegisterDate(): String? {
        return registerDate
    }

    fun getRegisterNo(): String? {
        return registerNo
    }

    fun getShortName(): String? {
        return shortName
    }

    fun getSid(): String? {
        return sid
    }

    fun getType(): String? {
        return type
    }

    fun getVersionNo(): String? {
        return versionNo
    }

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    fun setClassifyNo(classifyNo: String?) {
        this.classifyNo = classifyNo
    }

    fun setCopyrightOwner(copyrightOwner: String?) {
        this.copyrightOwner = copyrightOwner
    }

    fun setCopyrightType(copyrightType: String?) {
        this.copyrightType = copyrightType
    }

    fun setFirstPubDate(firstPubDate: String?) {
        this.firstPubDate = firstPubDate
    }

    fun setFullName(fullName: String?) {
        this.fullName = fullName
    }

    fun setPcDetailUrl(pcDetailUrl: String?) {
        this.pcDetailUrl = pcDetailUrl
    }

    fun setRegisterDate(registerDate: String?) {
        this.registerDate = registerDate
    }

    fun setRegisterNo(registerNo: String?) {
        this.registerNo = registerNo
    }

    fun setShortName(shortName: String?) {
        this.shortName = shortName
    }

    fun setSid(sid: String?) {
        this.sid = sid
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setVersionNo(versionNo: String?) {
        this.versionNo = versionNo
    }

    override fun targetSensorClickReport(pPageTab: String?) {
        super<SensorReporter>.targetSensorClickReport(pPageTab)
    }

    override fun targetSensorShowReport(pPageTab: String?, isOnlyOne: Boolean) {
        // With isOnlyOne set, the first call reports and raises reportCount to 1, and later calls
        // return silently; without it, each call reports and the counter is left alone.
        if (isOnlyOne) {
            if (reportCount == 0) {
                reportCount++
                reportShowParams()
            } else {
                return
            }
        } else {
            reportShowParams()
        }
    }

    private fun reportShowParams() {
        val sc = SC_EVENT_00069()
        sc.pageTitle = getInjectUiData()?.subtitle
        sc.resultName = fullName
        sc.businessId = registerNo
        val typeEntity = ScSearchResultClickEventParams.ResultBusinessType.TYPE_COPY_RIGHT
        sc.resultType = typeEntity.resultTypeTxt
        sc.businessType = typeEntity.businessTypeTxt
        sc.pageOrder = "${pageOrder}"
        sc.businessSource = getInjectUiData()?.linkUrl
        sc.pageTab = getInjectUiData()?.actionText
        sc.searchKey = searchKey
        sc.searchRequestId = getInjectUiData()?.badge
        SensorsTracker.report(sc)
    }

    override fun comHandleTypeTextBt(textView: TextView?): Boolean {
        // With a null textView nothing is styled, but the method still returns true.
        textView?.let {
            val typeTriple = getTypeAndColor()
            it.text = typeTriple.first
            it.setTextColor(it.resources.getColor(typeTriple.second))
            // The background drawable uses the light colour from the triple and a radius taken
            // from the common_8 dimension.
            it.background = ImageSizeUtils.getDrawable(
                it.resources.getColor(typeTriple.third),
                it.resources.getDimensionPixelSize(R.dimen.common_8).toFloat()
            )
        }
        return true
    }

    /**
     * Returns the label text, text colour resource and background colour resource. "美术" and "文字"
     * keep their own text, "软件著作权证书" is shortened to "软著", and any other type, null included,
     * shows its own text (or "") in the default colours.
     */
    private fun getTypeAndColor(): Triple<String, Int, Int> {
        when (type) {
            "美术" -> {
                return Triple("美术", R.color.common_FFA408, R.color.common_FFF5E6)
            }

            "文字" -> {
                return Triple("文字", R.color.common_3981f4, R.color.common_e8f1fa)
            }

            "软件著作权证书" -> {
                return Triple("软著", R.color.common_49B371, R.color.common_E3F5ED)
            }
        }
        return Triple(
            StringUtils.defaultIfNull(type, ""),
            R.color.common_32AEB2,
            R.color.common_E5F7F8
        )
    }

}
