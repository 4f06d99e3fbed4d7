/*
 * Container of service items that can be folded and split into pages.
 */
package home.services.model

import com.rallato.clientapp.home.newservices.bean.ServicesItemBean

data class ServicesContainerBean(
    val list: MutableList<ServicesItemBean>,
    val containerId: Int? = null,
    val fixedNum: Int = 0,//是否为固定大小
    var isFoldState: Boolean = false, // 收起状态
) : ServicesBean {
    /**
     * 总页数
     */
    val pageCount: Int
        get() {
            // Ceiling division, with 4 items per page, or 5 when fixedNum is nonzero; 9 items give
            // 8/4+1 = 3, and an empty list still gives 1.
            return (list.size - 1) / (if (fixedNum == 0) {
                4
            } else {
                5
            }) + 1
        }


}
