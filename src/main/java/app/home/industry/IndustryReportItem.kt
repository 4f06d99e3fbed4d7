/*
 * A list item for the industry report section that returns the shared holder metadata. The first
 * time it is reported, it sends one show event to SensorsTracker and then runs an optional
 * callback.
 */
package app.home.industry

import app.listitem.ReportSink
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class IndustryReportItem(
        val moreLink: String,
        val items: List<HolderMetaDataProvider>,
        var title: String = ""
) : HolderMetaDataProvider, ReportSink {
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return industryReportHolder
    }
    var isReported = false
        private set

    override fun needReport(type: String?): Boolean = !isReported

    var reportCallback: (() -> Unit)? = null

    /**
     * This only runs while isReported is false, whatever the type. The flag is set before
     * tracking, so any later call does nothing. With no arguments, pageName becomes the string
     * "null".
     */
    override fun report(type: String?, vararg args: Any?) {
        if (needReport(type)) {
            isReported = true
            val sem = SC_EVENT_00078()
            sem.track_sign = "ageneral.b2090.c4663.d5311.show.SC_EVENT_00078"
            sem.requirement_id = "539"
            sem.moduleName = "推荐-行业研报"
            sem.pageTitle = "APP首页"
            sem.pageName = args.firstOrNull().toString()
            SensorsTracker.report(sem)
            reportCallback?.invoke()
        }
    }
}
