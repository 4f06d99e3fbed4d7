/*
 * Builds the default avatar sizing from a Compose density and renders text into an avatar image
 * with it. Each call creates a fresh renderer and a fresh config.
 */
package avatar

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.dpToPx
import com.melrinex.lib.view.spToPx

/**
 * 创建默认配置
 */
fun createDefaultConfig(density: Density): PortraitConfig = PortraitConfig(
    siz = dpToPx(100.dp, density),
    singleTextSize = spToPx(50.sp, density),
    moreTextSize = spToPx(30.sp, density),
    shadowY = dpToPx(2.dp, density),
    space = dpToPx(12.dp, density)
)

/**
 * 快速渲染头像
 */
fun renderAvatar(text: String, radius: Float, density: Density): ImageBitmap {
    // The radius is passed through in pixels unchanged, while every other size comes from the
    // density.
    return AvatarRenderer().toImageBitmap(
        text = text,
        radius = radius,
        config = createDefaultConfig(density),
    )
}
