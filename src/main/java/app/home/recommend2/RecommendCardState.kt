/*
 * Holds state for the recommendation card: two buttons that report their clicks, the selected
 * index, the items, a position, and a flag that is set once the show event has been sent.
 */
package app.home.recommend2

import app.more.MoreItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import recommend.holder.RefreshTitleBean

class RecommendCardState {


    val refreshButton = RefreshTitleBean("成果推荐").apply {
        onClick = { view ->
            trackButtonClick("换一换", view.context::class.java.name)
        }
    }

    val moreButton = MoreItem("").apply {
        onClickListener = {
            trackButtonClick("查看更多", it.context.javaClass.name)
        }
    }


    var selectedIndex: Int? = null

    var items: List<HolderMetaDataProvider>? = null

    var position: Int = 0

    var shown = false

}
