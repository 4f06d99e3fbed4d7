/*
 * Builds the drawable resources of a shared Compose view library by hand. Each name maps to one
 * PNG under composeResources and is reached as an extension property on Res.drawable or Drawables.
 * The file opts into InternalResourceApi because it constructs DrawableResource and ResourceItem
 * directly.
 */
@file:OptIn(InternalResourceApi::class)

package resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The shared view library's Compose resources (its icons), reached as Res.drawable.<name> and,
 * for the loading view, Drawables.<name>. Each image ships under
 * assets/composeResources/rallato_app_android.lib.view.generated.resources/drawable/.
 */
object Res {
    /**
     * An empty namespace object; its icons exist only as the extension properties below.
     */
    object drawable
}

object Drawables

/**
 * For example, "ic_common_clear" gives the id drawable:ic_common_clear and the path
 * .../drawable/ic_common_clear.png, with no qualifiers.
 */
private fun libDrawable(name: String): DrawableResource = DrawableResource(
    "drawable:$name",
    setOf(
        ResourceItem(
            setOf(),
            "composeResources/rallato_app_android.lib.view.generated.resources/drawable/$name.png",
            -1, -1,
        ),
    )
)

/**
 * Each property is built once, on first access, and the same instance is returned after that.
 */
val Res.drawable.ic_common_clear: DrawableResource by lazy { libDrawable("ic_common_clear") }

val Res.drawable.ic_common_empty_search: DrawableResource by lazy { libDrawable("ic_common_empty_search") }

val Res.drawable.ic_common_icon_back: DrawableResource by lazy { libDrawable("ic_common_icon_back") }

val Res.drawable.ic_common_icon_close: DrawableResource by lazy { libDrawable("ic_common_icon_close") }

val Res.drawable.ic_common_icon_dialog_close: DrawableResource by lazy { libDrawable("ic_common_icon_dialog_close") }

val Res.drawable.ic_common_icon_right: DrawableResource by lazy { libDrawable("ic_common_icon_right") }

val Res.drawable.ic_common_search: DrawableResource by lazy { libDrawable("ic_common_search") }

val Res.drawable.ic_patent_place_img: DrawableResource by lazy { libDrawable("ic_patent_place_img") }

val Drawables.loadingIcon: DrawableResource by lazy { libDrawable("loading_icon") }

val Drawables.networkErrorImage: DrawableResource by lazy { libDrawable("network_error_image") }
