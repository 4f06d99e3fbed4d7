/*
 * Reports the events of a popup component on a page, using fromCode to fix the page code, title
 * and requirement id once at construction. EventReport copies that context into every report bean
 * and generates a consult code. CommitReport adds the submitted contact details and a track_sign
 * chosen per page. Each public method builds one bean, for submit, call click, consult click or
 * popup exposure, and passes it to SensorsTracker.report.
 */
package com.rallato.clientapp.sensors

import org.json.JSONObject
import app.util4.StringHelper

/**
 *  @Description:    页面参数埋点类
 */
class StayEvent(private val pageName: String, private val fromCode: String, private val extMsg: String? = null) {

    private val pageCode: String
    private val pageTitle: String
    private val requirementId: String

    /**
     * Any unmatched fromCode, including an empty one, falls to the else branch, so every instance
     * gets values. Both app_1010 and app_1011 resolve to page 90265 with the same title.
     */
    init {
        when(fromCode) {
            "90296" -> {
                pageCode = "90296"
                pageTitle = "APP首页"
                requirementId = "461"
            }
            "app_1010" -> {
                pageCode = "90265"
                pageTitle = "APP查企业版权列表页"
                requirementId = "446"
            }
            "app_1009" -> {
                pageCode = "90264"
                pageTitle = "APP查企业商标列表页"
                requirementId = "446"
            }
            "app_1011" -> {
                pageCode = "90265"
                pageTitle = "APP查企业版权列表页"
                requirementId = "446"
            }
            "app_company_bind" -> {
                pageCode = "90299"
                pageTitle = "APP绑定企业页"
                requirementId = "701"
            }
            "app_company_bind_dialog" -> {
                pageCode = "90299"
                pageTitle = "APP绑定企业引导弹窗"
                requirementId = "734"
            }
            "app_company_empower" -> {
                pageCode = "90287"
                pageTitle = "APP企业授权页"
                requirementId = "701"
            }
            else -> {
                pageCode = "90110"
                pageTitle = "APP我的首页"
                requirementId = "461"
            }
        }

    }

    fun getFromCode(): String? {
        return fromCode
    }

    fun getPageName2(): String? {
        return pageName
    }


    /**
     * 留资弹窗事件上报基类
     */
    open inner class EventReport(code: String,  type: AnalyticsEvent) :
        ReportedBaseBean(type) {

        /**
         * As an inner class, EventReport reads the outer StayEvent's private fields, so every
         * report shares the popup's page context.
         */
        val consultCode: String
        var expertPageSource: String
        val sourceData: String?
        val pageTitle: String?
        val pageName: String?

        init {
            // The qualified this@StayEvent is needed because pageTitle and pageName here are
            // EventReport's own fields and shadow the outer ones.
            requirement_id = this@StayEvent.requirementId
            pageTitle = this@StayEvent.pageTitle
            // getPageName2 reaches the outer pageName, because the bare name refers to this
            // class's own field.
            pageName = getPageName2()
            sourceData = this@StayEvent.pageCode
            // Joins the prefix, an underscore, the current millis and the four characters from
            // StringHelper.randomAlphanumeric. For example, prefix LZ at millis 1000 gives LZ_1000
            // followed by those four characters.
            consultCode = code + "_" + System.currentTimeMillis() + StringHelper.randomAlphanumeric(4)
            // This default is derived from the page title. The field is a var so that CommitReport
            // can replace it for specific pages.
            expertPageSource = "${this@StayEvent.pageTitle}-科创空间广告位-留资弹窗组件"
        }
    }
    inner class CommitReport constructor(phone: String, username: String, companyname: String,  businessSource: String?) :
        EventReport("LZ", AnalyticsEvent.SC_INFO_SUBMIT_EVENT) {

        /**
         * The contact fields are packed into one JSON object string with the keys companyname,
         * username and phone.
         */
        val otherMsg: String
        val businessSource :String
        init {
            val o = JSONObject()
            o.put("companyname", companyname)
            o.put("username", username)
            o.put("phone", phone)
            otherMsg = o.toString()
            // A null businessSource is stored as an empty string, so the field itself is never
            // null.
            this.businessSource = businessSource ?: ""

            // app_1009, app_1010 and app_1011 only set track_sign and keep the default
            // expertPageSource. The other branches replace both values, and the else branch covers
            // every unlisted code.
            when (getFromCode()) {
                "app_1011" -> {
                    track_sign =
                        "aqzdcqy.b3889.c3890.d3891.click.SC_INFO_SUBMIT_EVENT"
                }
                "app_company_bind" -> {
                    expertPageSource = "APP绑定企业页"
                    track_sign =
                        "ageneral.b5727.click.SC_INFO_SUBMIT_EVENT"
                }
                "app_company_bind_dialog" -> {
                    expertPageSource = "APP绑定企业引导弹窗-APP我的首页"
                    track_sign = "ageneral.c5967.click.SC_INFO_SUBMIT_EVENT"
                }
                "app_company_empower" -> {
                    expertPageSource = "APP企业授权页"
                    track_sign =
                        "ageneral.b5816.click.SC_INFO_SUBMIT_EVENT"
                }
                "app_1010" -> {
                    track_sign =
                            "aqzdcqy.b3889.c3890.d3891.click.SC_INFO_SUBMIT_EVENT"
                }
                "app_1009" ->
                    track_sign =
                        "aqzdcqy.b3888.c3893.d3894.click.SC_INFO_SUBMIT_EVENT"
                "90296" ->{
                    track_sign = ""
                    expertPageSource  = "千企千面-政策项目推荐-留资弹窗组件"
                }

                else -> {
                    track_sign = "ageneral.b1736.c3957.d3958.click.SC_INFO_SUBMIT_EVENT"
                    expertPageSource = "APP我的首页-专家推荐-留资弹窗组件"
                }
            }
        }
    }

    /**
     * Submit, call and consult reports pass true as the second argument to SensorsTracker.report,
     * while popup exposure uses the one-argument form.
     */
    fun commitReport(phone: String, username: String, companyname: String,businessSource: String? = null) {
        SensorsTracker.report(CommitReport(phone, username, companyname,  businessSource),true)
    }


    /**
     * 广告位电话点击
     */
    fun reportCallClick() {
        val b = EventReport("DH",  AnalyticsEvent.SC_CALL_EVENT)
        // Only app_1009 gets its own call track sign. Every other code, including the default
        // page, gets the b3889 sign.
        b.track_sign = if ("app_1009" == getFromCode())
            "aqzdcqy.b3888.c3893.d3894.click.SC_CALL_EVENT"
        else "aqzdcqy.b3889.c3890.d3891.click.SC_CALL_EVENT"
        SensorsTracker.report(b, true)
    }

    fun reportConsultClick() {
        val b = EventReport("QY",  AnalyticsEvent.SC_CONSULT_EVENT)
        // Codes other than app_1009, app_1010 and app_1011 leave track_sign null on consult
        // clicks.
        b.track_sign = when (getFromCode()) {
            "app_1009" ->
                "aqzdcqy.b3888.c3893.d3894.click.SC_CONSULT_EVENT"
            "app_1010" ->
                "aqzdcqy.b3889.c3890.d3891.click.SC_CONSULT_EVENT"
            "app_1011" ->
                "aqzdcqy.b3889.c3890.d3891.click.SC_CONSULT_EVENT"
            else -> null

        }
        SensorsTracker.report(b, true)
    }

    fun showPopupExposure() {
        // The exposure bean is not an EventReport, so the page context is copied by hand and no
        // consult code or source data is set.
        val event = SC_EVENT_00078()
        event.pageTitle = pageTitle
        event.pageName = pageName
        event.requirement_id = requirementId
        event.track_sign = when (getFromCode()) {
            "app_1009" ->
                "aqzdcqy.b3888.c3893.d3894.show.SC_EVENT_00078"
            "app_1010" ->
                "aqzdcqy.b3889.c3890.d3891.show.SC_EVENT_00078"
            "app_1011" ->
                "aqzdcqy.b3889.c3890.d3891.show.SC_EVENT_00078"
            else ->{
                "ageneral.b1736.c3957.d3958.show.SC_EVENT_00078"
            }


        }
        // The ad-slot module name is the default. A non-empty extMsg below replaces it and also
        // fills otherMsg, while a null or empty extMsg leaves both unchanged.
        event.moduleName = "科创空间广告位-留资弹窗组件"

        if (!extMsg.isNullOrEmpty()) {
            event.otherMsg = extMsg
            event.moduleName = "专家推荐-留资弹窗组件"
        }
        SensorsTracker.report(event)
    }
}
