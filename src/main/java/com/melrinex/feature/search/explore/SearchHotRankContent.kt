package com.melrinex.feature.search.explore

import androidx.compose.ui.graphics.Color
import com.melrinex.lib.view.ColorUtils2
import kotlinx.serialization.Serializable

@Serializable
data class SearchHotRankContent(
	val colour: String? = null,
	val detailUrl: String? = null,
	val labelName: String? = null,
	val name: String?,
	val num: String?,
	val splicingDesc: String? = null,
	val type: Int,
	val isLogin: Int = 1
) {
	val color : Color
		get() = try {
			// A null colour throws here and, like an unparsable string, falls back to the default
			// below.
			ColorUtils2.parseHexColor(colour!!)
		} catch (e: Exception) {
			ColorUtils2.fromLongCached(0xFFEA1616)
		}

}
