/*
 * Exposes the voice search background image as a Compose resource on DrawablesAccessor. The
 * resource is built lazily on first access from a single webp file with no qualifiers. The
 * file-level OptIn allows the internal resource constructors.
 */
@file:OptIn(InternalResourceApi::class)

package app.drawables

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private val bgVoiceSearch: DrawableResource by lazy {
      DrawableResource(
    "drawable:bg_voice_search",
    setOf(
      ResourceItem(
        setOf(),
        "composeResources/rallato_app_android.feature.voice.generated.resources/drawable/bg_voice_search.webp",
        -1, -1,
      ),
    )
  )
}

public val DrawablesAccessor.bg_voice_search: DrawableResource
  get() = app.drawables.bgVoiceSearch
