/*
 * Decodes a search association card from JSON, tolerating alternate key names, and draws it by
 * handing itself to CardView.
 */
package com.melrinex.feature.search.associate

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import com.melrinex.feature.search.associate.view.CardView
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class AssociativeCard(
  val type: Int? = 0,
  val id: String? = null,
  @JsonNames("query", "name") val name: String? = null,
  val usedName: String? = null,
  val nameShort: String? = null,
  val logoUrl: String? = null,
  @JsonNames("appDetailUrl", "appUrl") val appDetailUrl: String? = null,
  val matchLabel: String? = null,
  val areaLabel: String? = null
) : Associative("CARD") {
  @Composable
  override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
    // Passes the card itself, so CardView reads its fields directly.
    CardView(this, modifier)
  }

  companion object
}
