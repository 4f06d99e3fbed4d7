package mehome

/**
 * 我的首页列表里的数据项
 */
interface MeHomeBean
