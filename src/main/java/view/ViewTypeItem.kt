package view

/**
 * 视图类型项目接口
 * 提供 itemViewType
 *
 */
interface ViewTypeItem {

    /**
     * 视图类型
     */
    val itemViewType: Int
}
