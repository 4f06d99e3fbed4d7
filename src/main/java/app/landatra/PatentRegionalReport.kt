/*
 * A list row that wraps ReportIndustry data, points to the shared holder descriptor in
 * PatentRegionalReportMeta, and sends a show-tracking event. The reported flag keeps needReport
 * true only until report has sent its event, so each instance sends at most one show event.
 * Equality and hashing use only data and title, not callback, position or the reported flag.
 */
package app.landatra

import app.listitem.ReportSink
import com.rallato.clientapp.home.recommend.patentregion.ReportIndustry
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import qp.e

@e
class PatentRegionalReport(val data: ReportIndustry, var title: String = "") : HolderMetaDataProvider, ReportSink {

    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return PatentRegionalReportMeta.getHolderMeta()
    }

    var callback: ((Int) -> Unit)? = null
    var position: Int? = null

    private var reported = false

    /**
     * The type argument is ignored; only whether this instance has already reported decides the
     * answer.
     */
    override fun needReport(type: String?) = !reported

    override fun report(type: String?, vararg args: Any?) {
        if (!reported) {
            reported = true
            val event = SC_EVENT_00078().apply {
                track_sign = "ageneral.b2090.c4663.d4666.show.SC_EVENT_00078"
                requirement_id = "539"
                moduleName = "推荐-区域创新全景"
                pageTitle = "APP首页"
                // The first extra argument gives the page name. With no arguments, getOrNull
                // returns null and toString turns it into the text "null".
                pageName = args.getOrNull(0).toString()
            }
            SensorsTracker.report(event)
            event.pageName
        }
    }

    override fun toString(): String {
        return "PatentRegionalReport(data=$data, title=$title)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatentRegionalReport) return false

        if (data != other.data) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }


}
