/*
 * Holds the state of the recommendation block on the home page: its title, enterprise list, more
 * button, exposure flag and position. The init block wires the title's onClick and the more
 * button's listener to handlers. Each handler reports one SC_EVENT_00079 with the same fixed
 * fields, differing only in button name, and uses the class name of the clicked view's context as
 * pageName.
 */
package recommend.business

import android.view.View
import app.more.MoreItem
import com.rallato.clientapp.home.recommend.business.BusinessEnterprise
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import recommend.holder.RefreshTitleBean

/**
 * 商机推荐
 */
class BusinessRecommendSection {
    /**
     * 列表类型
     */
    val viewType: Int = holderMeta.viewType

    /**
     * 标题
     */
    val titleHolder: RefreshTitleBean = RefreshTitleBean("商机推荐")

    /**
     * 商机
     */
    var enterprises: List<BusinessEnterprise>? = null

    /**
     * 查看更多
     */
    val moreButton: MoreItem = MoreItem("")

    /**
     * 是否已曝光
     */
    var exposed: Boolean = false

    /**
     * 索引
     */
    var index = 0

    init {
        titleHolder.onClick = {
            onChangeClick(it)
        }
        moreButton.onClickListener = {
            onViewMoreClick(it)
        }
    }

    /**
     * 换一换
     */
    private fun onChangeClick(v: View) {
        val event = SC_EVENT_00079()
        event.requirement_id = "539"
        event.track_sign = "ageneral.b2090.c4663.d4670.click.SC_EVENT_00079"
        event.pageTitle = "APP首页"
        event.moduleName = "推荐-商机推荐"
        event.pageName = v.context.javaClass.name
        event.buttonName = "换一换"
        SensorsTracker.report(event)
    }

    /**
     * 查看更多
     */
    private fun onViewMoreClick(v: View) {
        val event = SC_EVENT_00079()
        event.requirement_id = "539"
        event.track_sign = "ageneral.b2090.c4663.d4670.click.SC_EVENT_00079"
        event.pageTitle = "APP首页"
        event.moduleName = "推荐-商机推荐"
        event.pageName = v.context.javaClass.name
        event.buttonName = "查看更多"
        SensorsTracker.report(event)
    }
}
