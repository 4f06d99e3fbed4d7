/*
 * Mutable state for the policy-subsidy section: title, next page, items, selected tab, exposure
 * flag, and a "more" item. Clicking that item reports "查看更多", using the clicked view's context
 * class name as the page name.
 */
package app.home.policy

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.more.MoreItem
import recommend.holder.ConditionTitleBean

class PolicyPatchState {

    //政策补贴标题
    val titleItem = ConditionTitleBean("政策补贴推荐")
    //下一页
    var pageCount: Int? = null
    //更多
    val moreItem = MoreItem("").also {
        it.onClickListener = onClickListener@{ view ->
            trackPolicyButtonClick("查看更多", view.context.javaClass.name)
        }
    }
    //政策补贴
    var items: List<HolderMetaDataProvider>? = null
    //数据发送改变回调
    var refreshCallback: (() -> Unit)? = null
    //当前标签
    var selectedIndex: Int = 0
    //曝光
    var exposed = false
}
