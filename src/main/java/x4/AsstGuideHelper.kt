package x4

import android.content.Context
import android.view.View

/** The guide an assistant chat (company or order assistant) shows over its messages; a tap hides it. */
object AsstGuideHelper {

    fun show(context: Context, guideView: View) {
        guideView.visibility = View.VISIBLE
        guideView.setOnClickListener { it.visibility = View.GONE }
    }
}
