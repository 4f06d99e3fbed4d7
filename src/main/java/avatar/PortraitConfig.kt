package avatar

/**
 * 头像绘制配置
 */
data class PortraitConfig(
    val siz: Float,
    val singleTextSize: Float,
    val moreTextSize: Float,
    val shadowY: Float,
    val space: Float
)
