package mehome

/**
 * 我的首页列表里的数据项
 */
interface MeHomeBean {
    /**
     * How often the item's exposure was reported; items that report exposure keep their own count.
     */
    var reportCount: Int
        get() = 0
        set(value) {}
}
