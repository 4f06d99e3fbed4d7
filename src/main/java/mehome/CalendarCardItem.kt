package mehome

/**
 * 日历卡片的各个状态（数据、加载中、失败）
 */
interface CalendarCardItem : HomeCard
