package mehome

/**
 * 日历加载卡片
 */
internal object MeHomeLoadingBean : CalendarCardItem
