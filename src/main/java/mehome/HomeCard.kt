package mehome

/**
 * 我的首页的一张卡片，每种卡片对应一种 item 类型
 */
interface HomeCard : MeHomeBean
