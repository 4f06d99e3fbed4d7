package mehome

/**
 * 匹配不到的时候，服务异常的时候
 * */
data class MeHomeEmptyBean constructor(val msg: String = "无法匹配") : HomeCard
