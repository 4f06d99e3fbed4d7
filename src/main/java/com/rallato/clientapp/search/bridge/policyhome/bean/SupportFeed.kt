/*
 * Holds one support-project record as a feed row shown as the SUPPORT card, and counts its show
 * reports so tracking fires only once. Equality and hashing are written out over the twenty
 * constructor fields, so the paging fields declared in the body never affect them.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import app.listitem.ReportSink
import app.tracking.HomeCardType
import app.tracking.trackSupportShow

/**
 * publicityNumTotal has no default, so every caller must pass it, even as null; all other fields
 * may be omitted.
 */
data class SupportFeed (
    val cityName: String? = null,
    val companyName: String? = null,
    val countyName: String? = null,
    val creditCode: String? = null,
    val eid: String? = null,
    val industryName1: String? = null,
    val industryName2: String? = null,
    val jumpUrl: String? = null,
    val keywords: List<String>? = null,
    val logoUrl: String? = null,
    val nameShort: String? = null,
    val operName: String? = null,
    val paramsCode: String? = null,
    val projectMessage: String? = null,
    val projectName: String? = null,
    val provinceName: String? = null,
    val publicityMoneyTotal: Double = 0.0,
    val publicityNumTotal: Int?,
    val regAddress: String? = null,
    val regCapi: String? = null,
) : Feed, IApiBean ,ReportSink {
    /**
     * Compares field by field and returns false at the first mismatch; keywords uses list
     * equality, so element order matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SupportFeed

        if (cityName != other.cityName) return false
        if (companyName != other.companyName) return false
        if (countyName != other.countyName) return false
        if (creditCode != other.creditCode) return false
        if (eid != other.eid) return false
        if (industryName1 != other.industryName1) return false
        if (industryName2 != other.industryName2) return false
        if (jumpUrl != other.jumpUrl) return false
        if (keywords != other.keywords) return false
        if (logoUrl != other.logoUrl) return false
        if (nameShort != other.nameShort) return false
        if (operName != other.operName) return false
        if (paramsCode != other.paramsCode) return false
        if (projectMessage != other.projectMessage) return false
        if (projectName != other.projectName) return false
        if (provinceName != other.provinceName) return false
        // compareTo rather than == makes NaN equal NaN and 0.0 differ from -0.0, matching
        // Double.hashCode below.
        if (publicityMoneyTotal.compareTo(other.publicityMoneyTotal) != 0) return false
        if (publicityNumTotal != other.publicityNumTotal) return false
        if (regAddress != other.regAddress) return false
        if (regCapi != other.regCapi) return false

        return true
    }

    /**
     * Folds each field in with multiplier 31 in declaration order, using 0 for nulls.
     */
    override fun hashCode(): Int {
        var result = cityName?.hashCode() ?: 0
        result = 31 * result + (companyName?.hashCode() ?: 0)
        result = 31 * result + (countyName?.hashCode() ?: 0)
        result = 31 * result + (creditCode?.hashCode() ?: 0)
        result = 31 * result + (eid?.hashCode() ?: 0)
        result = 31 * result + (industryName1?.hashCode() ?: 0)
        result = 31 * result + (industryName2?.hashCode() ?: 0)
        result = 31 * result + (jumpUrl?.hashCode() ?: 0)
        result = 31 * result + (keywords?.hashCode() ?: 0)
        result = 31 * result + (logoUrl?.hashCode() ?: 0)
        result = 31 * result + (nameShort?.hashCode() ?: 0)
        result = 31 * result + (operName?.hashCode() ?: 0)
        result = 31 * result + (paramsCode?.hashCode() ?: 0)
        result = 31 * result + (projectMessage?.hashCode() ?: 0)
        result = 31 * result + (projectName?.hashCode() ?: 0)
        result = 31 * result + (provinceName?.hashCode() ?: 0)
        result = 31 * result + publicityMoneyTotal.hashCode()
        // A null count and a count of 0 both add 0 here; equals still tells them apart.
        result = 31 * result + (publicityNumTotal ?: 0)
        result = 31 * result + (regAddress?.hashCode() ?: 0)
        result = 31 * result + (regCapi?.hashCode() ?: 0)
        return result
    }

    /**
     * Using ordinal ties the view type to HomeCardType's declaration order.
     */
    override fun getItemViewType(): Int = HomeCardType.SUPPORT.ordinal

    /**
     * pageOrder and rec_type sit outside the constructor, so copy() resets them to their initial
     * values and equals ignores them.
     */
    var pageOrder: Int = 0
    var rec_type: Any? = null

    // Only the first report of this item is tracked.
    private var reportCount: Int = 0

    /**
     * The type argument is ignored; every type shares the one counter.
     */
    override fun needReport(type: String?): Boolean = reportCount <= 0

    /**
     * Counts before tracking, so a throwing tracker still leaves the item marked reported. The
     * first argument is sent as text; with no arguments the string "null" is sent.
     */
    override fun report(type: String?, vararg args: Any?) {
        if (needReport(type)) {
            reportCount++
            trackSupportShow((if (args.isEmpty()) null else args[0]).toString())
        }
    }

}
