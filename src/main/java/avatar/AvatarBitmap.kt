package avatar

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.Common

/**
 * 创建默认配置
 */
fun createDefaultConfig(density: Density): PortraitConfig = PortraitConfig(
    siz = Common.dpToPx(100.dp, density),
    singleTextSize = Common.spToPx(50.sp, density),
    moreTextSize = Common.spToPx(30.sp, density),
    shadowY = Common.dpToPx(2.dp, density),
    space = Common.dpToPx(12.dp, density)
)

/**
 * 快速渲染头像
 */
fun renderAvatar(text: String, radius: Float, density: Density): ImageBitmap {
    // A new renderer and config are built on every call, so each call creates a new paint and
    // bitmap.
    return AvatarRenderer().toImageBitmap(
        text = text,
        radius = radius,
        config = createDefaultConfig(density),
    )
}
