/*
 * Builds a full-width, wrap-height hot-word layout, tags it as the hot-word section and adds it to
 * the given parent layout during construction. Hot-word lists are then passed on to that layout.
 */
package app.home.hotword

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.top.hotword.HotWordLayout
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout

class HotWordHeader(fragment: Fragment, private val parentLayout: HomeTopLayout) {
    private val hotWordLayout = HotWordLayout(parentLayout.context).apply {
        layoutParams = HomeTopLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tag = HomeSectionTag.TAG_HOT_WORDS
    }

    init {
        parentLayout.addView(hotWordLayout)
    }

    /**
     * The layout is already attached by init, so this can be called any time after construction.
     */
    fun setHotWords(hotWords: List<HotWord>) {
        hotWordLayout.setData(hotWords)
    }
}
