/*
 * Holds one serializable hot-ranking search entry and derives a Compose Color from its optional
 * colour string.
 */
package com.melrinex.feature.search.explore

import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.parseHexColor

import androidx.compose.ui.graphics.Color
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
	/**
	 * Recomputed on every read: a null colour or a failed parse throws inside the try, so the
	 * fixed fallback colour is returned.
	 */
	val color : Color
		get() = try {
			colour!!.parseHexColor()
		} catch (e: Exception) {
			0xFFEA1616.fromLongCached()
		}

}
