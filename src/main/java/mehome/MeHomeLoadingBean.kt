package mehome

/**
 * 日历加载卡片
 */
object MeHomeLoadingBean : CalendarCardItem
