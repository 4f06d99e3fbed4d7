package app.tracking

/**
 * 首页卡片 类型
 */
enum class HomeCardType {
  /**
   * Order here is the declaration order of card types; ordinal-based code would change if entries
   * are reordered.
   */
  DATA_TITLE,// 卡片 上面文案
  NEW_POLICY,// 最新政策
  SUPPORT,  // 扶持资金
  EMPTY,    // 空白提示
  ERROR,    // 异常提示
  LOADING,  // 加载中
}
