/*
 * Holds the lazily built holder descriptor for PatentRegionalReport rows and sends the
 * click-tracking event for that module. The descriptor is created once and shared by every
 * PatentRegionalReport through its holderMetaData getter. Click events use the same module name,
 * page title and requirement ID as the show event. Their page name is the context's class name
 * instead of a passed argument.
 */
package app.landatra

import android.content.Context
import android.view.ViewGroup
import com.rallato.clientapp.home.innovation.view.RegionInnovationLayout
import com.rallato.clientapp.home.recommend.patentregion.PatentRegionalReportViewHolder
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object PatentRegionalReportMeta {

    private val holderLazy = lazy { createHolderMeta() }

    fun reportClick(buttonName: String, context: Context) {
        sendClickEvent(buttonName, context)
    }

    private fun sendClickEvent(buttonName: String, context: Context) {
        val event = SC_EVENT_00079().apply {
            requirement_id = "539"
            track_sign = "ageneral.b2090.c4663.d4666.click.SC_EVENT_00079"
            pageName = context.javaClass.name
            pageTitle = "APP首页"
            moduleName = "推荐-区域创新全景"
            this.buttonName = buttonName
        }
        SensorsTracker.report(event)
    }

    fun getHolderMeta(): HolderMetaData<PatentRegionalReport, PatentRegionalReportViewHolder> {
        return holderLazy.value
    }

    private fun createHolderMeta(): HolderMetaData<PatentRegionalReport, PatentRegionalReportViewHolder> {
        // The layout argument is 0 because createHolder builds the content view in code as a
        // RegionInnovationLayout, so no layout resource is supplied here.
        val holder = HolderMetaData(PatentRegionalReport::class.java, 0, ::createHolder)
        return holder
    }

    private fun createHolder(
        parent: ViewGroup,
        viewType: Int
    ): PatentRegionalReportViewHolder {
        val content = RegionInnovationLayout(parent.context)
        return PatentRegionalReportViewHolder(parent, content)
    }
}
